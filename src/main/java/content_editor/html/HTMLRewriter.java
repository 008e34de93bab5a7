/*
 * Rewrites an HTML string in one left-to-right pass using a character-level state machine. Each
 * run of text goes to a ContentRewriterInterface and each recognised tag to a
 * TagRewriterInterface, and their returned strings are joined into the new content. Callers set
 * the input, set both rewriters, call rewrite and then read the result back with getHTMLContent.
 * Open tags form a stack through the HTMLTag parent links, so the text rewriter is always told the
 * innermost open tag. Markup that does not parse as a tag is passed on as text.
 */
package content_editor.html;

import java.util.Hashtable;

public class HTMLRewriter {
  /**
   * Holds the input before rewrite and is replaced by the output after it, so a second rewrite
   * call works on already rewritten text.
   */
  private String htmlContent;

  private TagRewriterInterface tagRewriter;
  private ContentRewriterInterface contentRewriter;

  private static final int STATE_FIND_TAG = 1;
  private static final int STATE_FIND_TAGNAME = 2;
  private static final int STATE_READ_TAGNAME = 3;
  private static final int STATE_FIND_ATTRIBUTENAME = 4;
  private static final int STATE_READ_ATTRIBUTENAME = 5;
  private static final int STATE_FIND_ASSIGNMENT = 6;
  private static final int STATE_FIND_ATTRIBUTEVALUE = 7;
  private static final int STATE_READ_ATTRIBUTEVALUE = 8;
  private static final int STATE_CANCEL_READ = 9;
  private static final int STATE_FINISH_READ = 10;
  private static final int STATE_FIND_END_OF_TAG = 11;

  public HTMLRewriter() {
    setHTMLContent("");
  }

  public void setHTMLContent(String htmlContent) {
    this.htmlContent = htmlContent;
  }

  public String getHTMLContent() {
    return htmlContent;
  }

  public ContentRewriterInterface getContentRewriter() {
    return contentRewriter;
  }

  public void setContentRewriter(ContentRewriterInterface rewriter) {
    this.contentRewriter = rewriter;
  }

  public void setTagRewriter(TagRewriterInterface rewriter) {
    this.tagRewriter = rewriter;
  }

  public TagRewriterInterface getTagRewriter() {
    return tagRewriter;
  }

  /**
   * Tag names and attribute names are both limited to ASCII letters, digits, '-' and '_', so
   * markup such as <!DOCTYPE html> or <!-- --> cancels at '!' and is treated as text.
   */
  private boolean isAllowedTagCharacter(char c) {
    if((((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) || ((c == '-') || (c == '_') || ((c >= '0') && (c <= '9')))) {
      return true;
    }
    return false;
  }

  /**
   * Both rewriters must be set first, because the text rewriter is called at each '<' that starts
   * a tag, even with an empty run. The text of a recognised tag is never copied; only what the tag
   * rewriter returns appears. Example: for '1 <= 2' the text rewriter gets '1 ', then '<=' once
   * '=' cancels the tag, then ' 2' at the end.
   */
  public void rewrite() {

    int currentState = STATE_FIND_TAG;

    StringBuffer newContent = new StringBuffer(htmlContent.length());

    char[] content = htmlContent.toCharArray();

    HTMLTag tag = null; // the currently open tag
    HTMLTag tmpTag = null; // the tag that has just been read

    StringBuffer contentBuffer = new StringBuffer(); // the current (textual) content

    StringBuffer tagNameBuffer = null; // the current tag name characters
    StringBuffer attributeNameBuffer = null; // the current attribute name characters
    StringBuffer attributeValueBuffer = null; // the current attribute value characters

    Hashtable tagAttributes = null;

    boolean isClosed = false;
    boolean isEndTag = false;

    // Index of the '<' that began the current tag, used to copy the raw markup back as text when
    // parsing cancels or the input ends.
    int tagStart = -1;

    char currentChar = (char) 0;

    // cancel and finish states handle the current character again before moving on
    for(int i = 0; i < content.length; i += (((currentState == STATE_CANCEL_READ) || (currentState == STATE_FINISH_READ)) ? 0 : 1)) {

      currentChar = content[i];
      switch(currentState) {

        case STATE_FIND_TAG:
          if(currentChar == '<') {

            currentState = STATE_FIND_TAGNAME;

            // first of all: rewriting the now finished content

            newContent.append(contentRewriter.rewrite(tag, contentBuffer.toString()));

            contentBuffer = new StringBuffer();
            tagNameBuffer = new StringBuffer();

            tagAttributes = new Hashtable();

            isClosed = false;
            isEndTag = false;

            tagStart = i;
          } else {
            contentBuffer.append(currentChar);
          }
          break;

        case STATE_FIND_TAGNAME:



          // Spaces between '<' and the name are skipped, and a '/' marks an end tag, so '< /p>' is
          // read as an end tag for p.
          if(currentChar == ' ') {
          } else if(currentChar == '/') {
            isEndTag = true;
            isClosed = true;
          } else if(isAllowedTagCharacter(currentChar)) {
            currentState = STATE_READ_TAGNAME;
            tagNameBuffer.append(currentChar);
          } else {
            currentState = STATE_CANCEL_READ;
          }
          break;

        case STATE_READ_TAGNAME:
          if(currentChar == ' ') {
            currentState = STATE_FIND_ATTRIBUTENAME;
          } else if(currentChar == '>') {
            currentState = STATE_FINISH_READ;
          } else if(currentChar == '/') {

            isClosed = true;

            currentState = STATE_FIND_END_OF_TAG;
          } else if(isAllowedTagCharacter(currentChar)) {
            tagNameBuffer.append(currentChar);
          } else {
            currentState = STATE_CANCEL_READ;
          }

          break;

        case STATE_FIND_ATTRIBUTENAME:
          if(currentChar == ' ') {
          } else if(currentChar == '>') {
            currentState = STATE_FINISH_READ;
          } else if(currentChar == '/') {

            isClosed = true;

            currentState = STATE_FIND_END_OF_TAG;
          } else if(isAllowedTagCharacter(currentChar)) {
            attributeNameBuffer = new StringBuffer();
            attributeNameBuffer.append(currentChar);
            currentState = STATE_READ_ATTRIBUTENAME;
          } else {
            currentState = STATE_CANCEL_READ;
          }
          break;

        // Every attribute needs '='. A bare name such as disabled meets '>', a space followed by
        // something other than '=', or another disallowed character, and this cancels the whole
        // tag.
        case STATE_READ_ATTRIBUTENAME:

          if(currentChar == ' ') {
            currentState = STATE_FIND_ASSIGNMENT;
          } else if(currentChar == '=') {
            currentState = STATE_FIND_ATTRIBUTEVALUE;
          } else if(isAllowedTagCharacter(currentChar)) {
            attributeNameBuffer.append(currentChar);
          } else {
            currentState = STATE_CANCEL_READ;
          }
          break;

        case STATE_FIND_ASSIGNMENT:
          if(currentChar == '=') {
            currentState = STATE_FIND_ATTRIBUTEVALUE;
          } else if(currentChar != ' ') {
            currentState = STATE_CANCEL_READ;
          }
          break;

        case STATE_FIND_ATTRIBUTEVALUE:
          if(currentChar == ' ') {
            break;
          }

          // The first non-space character falls through to the read state, so an opening quote
          // lands in the buffer and marks the value as quoted from then on.
          attributeValueBuffer = new StringBuffer();
          currentState = STATE_READ_ATTRIBUTEVALUE;

        case STATE_READ_ATTRIBUTEVALUE:
          // a quote matching the opening quote ends the value
          if(((currentChar == '\'') || (currentChar == '\"')) && (attributeValueBuffer.toString().startsWith(Character.toString(currentChar)))) {
            // Drops the opening quote, so title='a "b"' is stored as a "b", because a quote of the
            // other kind is kept as text.
            attributeValueBuffer = new StringBuffer(attributeValueBuffer.substring(1));
            tagAttributes.put(attributeNameBuffer.toString(), attributeValueBuffer.toString());

            currentState = STATE_FIND_ATTRIBUTENAME;

          } else if((currentChar == ' ') && (!attributeValueBuffer.toString().startsWith("\"")) && (!attributeValueBuffer.toString().startsWith("'"))) {
            // An unquoted value ends at the first space; inside quotes, spaces stay part of the
            // value.
            tagAttributes.put(attributeNameBuffer.toString(), attributeValueBuffer.toString());

            currentState = STATE_FIND_ATTRIBUTENAME;
          } else if((currentChar == '/') && (i + 1 < content.length) && (content[i + 1] == '>') && (!attributeValueBuffer.toString().startsWith("\"")) && (!attributeValueBuffer.toString().startsWith("'"))) {
            // Only a '/' right before '>' self-closes the tag; any other '/' is part of an unquoted
            // value, so href=/wiki/x stays one value.
            tagAttributes.put(attributeNameBuffer.toString(), attributeValueBuffer.toString());

            isClosed = true;

            currentState = STATE_FIND_END_OF_TAG;
          } else if((currentChar == '>') && (!attributeValueBuffer.toString().startsWith("\"")) && (!attributeValueBuffer.toString().startsWith("'"))) {
            // An empty unquoted value is accepted: <a href=> stores href as an empty string.
            tagAttributes.put(attributeNameBuffer.toString(), attributeValueBuffer.toString());

            currentState = STATE_FINISH_READ;

          } else {
            attributeValueBuffer.append(currentChar);
          }
          break;

        case STATE_CANCEL_READ:

          // Copies the markup from '<' up to and including the failing character, then flushes it
          // with the same open tag. Parsing resumes after that character, so '<<b>' yields the
          // text '<<' and then 'b>'.
          for(int j = tagStart; j <= i; j++) {
            contentBuffer.append(content[j]);
          }

          newContent.append(contentRewriter.rewrite(tag, contentBuffer.toString()));

          contentBuffer = new StringBuffer();

          currentState = STATE_FIND_TAG;
          break;

        case STATE_FINISH_READ:
        case STATE_FIND_END_OF_TAG:

          if((currentState == STATE_FIND_END_OF_TAG) && (currentChar == ' ')) {
            break;
          }

          if((currentState == STATE_FINISH_READ) || (currentChar == '>')) {

            if(isEndTag) {
              // An end tag carries the attributes of the tag it closes, so rewriteEndTag can see
              // them. With no open tag it gets an empty table, and nothing is popped.
              Hashtable tagParams = new Hashtable();
              if(tag != null) {
                tagParams = tag.getAttributes();
              }

              tmpTag = new HTMLTag(tagNameBuffer.toString(), tagParams, isClosed, tag);
              if(tag != null) {

                // Names are compared exactly, case included, so <B>...</b> or <p><b></p> throws
                // and ends the rewrite.
                if(tmpTag.getName().equals(tag.getName()) == false) {
                  throw new RuntimeException("Missing close-tag for " + tag.getName() + " (when trying to close " + tmpTag.getName() + ")");
                }


                tag = tag.getParentTag();

              }

              newContent.append(tagRewriter.rewriteEndTag(tmpTag));
            } else {
              tmpTag = new HTMLTag(tagNameBuffer.toString(), tagAttributes, isClosed, tag);
              // Self-closed tags get the open tag as their parent but are not pushed, so text
              // after <br/> still belongs to the enclosing tag.
              if(isClosed == false) {
                tag = tmpTag;
              }

              newContent.append(tagRewriter.rewriteTag(tmpTag));
            }


            currentState = STATE_FIND_TAG;
          } else {
            currentState = STATE_CANCEL_READ;
          }
          break;
      }
    }

    // a tag still being read when the input ends is passed on as text
    if(currentState != STATE_FIND_TAG) {
      contentBuffer.append(content, tagStart, content.length - tagStart);
    }

    // rewriting the content after the last tag
    if(contentBuffer.length() > 0) {
      // Text after the last tag is flushed with whatever tag is still open; tags left unclosed at
      // the end raise no error.
      newContent.append(contentRewriter.rewrite(tag, contentBuffer.toString()));
    }

    htmlContent = newContent.toString();
  }

  /**
   * Returns the replacement for one run of text; tag is the innermost open tag, or null outside
   * any tag.
   */
  public interface ContentRewriterInterface {
    public String rewrite(HTMLTag tag, String content);
  }

  /**
   * rewriteTag receives start tags and self-closed tags, and rewriteEndTag receives end tags;
   * their return values replace the markup in the output.
   */
  public interface TagRewriterInterface {
    public String rewriteTag(HTMLTag tag);
    public String rewriteEndTag(HTMLTag tag);
  }
}
