package content_editor.content.tools;

import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public class Tools {

	private static final String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890._-";
	public static String convertToXMLString(String inString){
			 
		if(inString==null){
			return null;
		}
		StringBuffer outString = new StringBuffer(inString.length()*2);
		for(int i=0; i< inString.length();i++){
			char ch = inString.charAt(i);
			if((ch>='0' && ch<='9')
					|| (ch>='A' && ch<='Z')
					|| (ch>='a' && ch<='z')){
				outString.append(ch);
			}
			else{
				// one reference per code point, so a surrogate pair gives a single reference
				int codePoint = inString.codePointAt(i);
				outString.append("&#");
				outString.append(codePoint);
				outString.append(";");
				i += Character.charCount(codePoint) - 1;
				
			}
			
		}
		return new String(outString);
	}
	
	public static String prepareValidFilename(String oldFilename){
		StringBuffer newFilename = new StringBuffer();
		
		char[] c= oldFilename.toCharArray();
		for(int i=0;i<c.length;i++){
			if (validChars.indexOf(Character.toString(c[i]).toUpperCase())==-1 && validChars.indexOf(Character.toString(c[i]))==-1){
				c[i] = '.';
			}
			if (!(c[i] == '.' && newFilename.toString().endsWith("."))){
				newFilename.append(c[i]);
			}
		}
		 
		return newFilename.toString();
	}

	private static String tmpdir = null;

	public static String getTempDir(){
		if (tmpdir == null){
			tmpdir = AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir"));
		} 
		return tmpdir;
	}

}
