/*
 * Selects content documents for an anchor and wraps each one in mask information that can display
 * it. getContentData is the core: it reads every filter row stored for the anchor, keeps only the
 * filter groups whose rows all match the current document and the caller's anchor filters, then
 * loads the documents of the surviving groups in the session language. getContentDocuments and
 * getContentVariations both call getContentData and reshape its result, into function documents or
 * into a category tree of variations. The two list data sources are fetched once per instance and
 * then shared by every later call, so each call clears their filters and order before setting its
 * own.
 */
package obrorio.application;

import AppServer.basic.ModuleManager;
import AppServer.basic.PDAppServerException;
import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.business_logic.ModuleApplication;
import AppServer.business_logic.ModuleApplicationVariation;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalDocumentProviderInterface;
import AppServer.interface_logic.InternalFunctionDocumentProviderInterface;
import AppServer.interface_logic.Variation;
import AppServer.interface_logic.content.ContentAnchorFilter;
import AppServer.interface_logic.content.ContentAnchorFilter_Date;
import AppServer.interface_logic.content.ContentAnchorFilter_DateArray;
import AppServer.interface_logic.content.ContentAnchorFilter_Double;
import AppServer.interface_logic.content.ContentAnchorFilter_DoubleArray;
import AppServer.interface_logic.content.ContentAnchorFilter_Int;
import AppServer.interface_logic.content.ContentAnchorFilter_IntArray;
import AppServer.interface_logic.content.ContentAnchorFilter_String;
import AppServer.interface_logic.content.ContentAnchorFilter_StringArray;
import AppServer.interface_logic.content.ContentDataHolder;
import AppServer.interface_logic.content.InternalContentProviderInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import obrorio.masks.Mask_content_editorImpl;
import obrorio.masks.Mask_content_htmlImpl;

/**
 * Provides the content of the obrorio_module. Content documents are selected through filter
 * groups attached to an anchor, and are shown through html or editor masks.
 */
@SuppressWarnings({"unchecked",
                   "rawtypes",
                   "unused"})
public class WoWContentApplication extends ModuleApplication implements InternalContentProviderInterface,
                                                                        InternalDocumentProviderInterface,
                                                                        InternalFunctionDocumentProviderInterface {  

    // Fixed version label reported by this module application.
    public String getVersionString() {
        return "v.1.0";
    }
  
    // Fixed module name; the same text is the prefix of the system property
    // "obrorio_module.zip_path" that locates the content archives.
    public String getModuleAppString() {
        return "obrorio_module";
    }  
  
    // Returns an empty array, so this application declares no module functions of its own.
    public String[] getModuleFunctions() {
        String[] ret = {    
        };
        return ret;
    }

    // Ignores both arguments and reports data as available in every case.
    public boolean dataAvailable(Session session, 
                                 String moduleFunction) {
        return true;          
    }
    
    // semi-public
    PDAppServerList WOW_AnchorFilterGroupList = null;
    // Both lists start as null and are filled lazily by getContentData on first use, then reused
    // by every later call on this instance. Their filters are therefore shared state and must be
    // reset before each query.
    PDAppServerList WOW_DocumentFilterGroupList = null;
 
    // Returns the content for an anchor, or null when the anchor has no filter rows, no filter
    // group survives or a list returns no rows. A group survives only if every one of its rows
    // passes; one failing row drops the whole group. A row whose FILTERFIELDNAME is neither a
    // built-in name nor the name of a supplied anchor filter is not checked and keeps its group.
    // Example: group 1 has MANUFACTURER=A and MODEL=M, group 2 has MANUFACTURER=B; a document from
    // A with model M leaves only group 1.
    public ContentDataHolder[] getContentData(Application.DOCUMENT document,
                                              int anchorID,
                                              String requestingModule,
                                              ContentAnchorFilter[] anchorFilters,
                                              Session session,
                                              Hashtable params,
                                              XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        // Each list is looked up only when its field is still null, so the session of the first
        // call decides which data sources later calls use.
        if (WOW_AnchorFilterGroupList == null)
            WOW_AnchorFilterGroupList = PDMaskEquivalent.getListDatasource(session, "WOW_AnchorFilterGroupList");

        if (WOW_DocumentFilterGroupList == null)
            WOW_DocumentFilterGroupList = PDMaskEquivalent.getListDatasource(session, "WOW_DocumentFilterGroupList");

        // Document Filtergroup-List
        WOW_DocumentFilterGroupList.clearFilter();
        // The list keeps the filter and order of the previous call, so they are cleared here;
        // without this the FILTERGROUP_ID and LANGUAGE_ID filters of an earlier anchor would still
        // apply.
        WOW_DocumentFilterGroupList.clearFieldOrder();       

        // Filter List
        WOW_AnchorFilterGroupList.clearFilter();
        // The same reset for the anchor list, followed by ordering its rows by group and
        // restricting them to this anchor.
        WOW_AnchorFilterGroupList.clearFieldOrder();        
        // set Order by FilterGroup_Id
        WOW_AnchorFilterGroupList.setFieldOrder("FILTERGROUP_ID", PDAppServerList.ORDER_ASC);
        WOW_AnchorFilterGroupList.setFilter("ANCHOR_ID", PDAppServerList.FILTER_EQUAL, new String[] {""+anchorID});              
        // get all Filters for DocumentAnchor
        PDAppServerListRow[] rows = WOW_AnchorFilterGroupList.getBlockDataByIndex(0, -1, 
                                                                                  new String[] {"ANCHOR_ID",
                                                                                                "FILTERGROUP_ID",
                                                                                                "FILTERFIELDNAME",
                                                                                                "FILTERFIELDVALUE",
                                                                                                "FILTER_ID"});
        // A null result skips everything below and reaches the final return null; an empty array
        // returns null here.
        if (rows != null) {
            if (rows.length == 0)
                return null;
    
            // now filter all groups
            ArrayList filterGroupIDs = new ArrayList();
            
            // get all distinct-Groups
            for (int i = 0; i < rows.length; i++) {
                
                // Group IDs are kept as strings because the same list is later passed as String
                // values to the FILTERGROUP_ID filter; contains() prevents duplicates when a group
                // has several rows.
                int filterGroupID = PDBasicObject.getInt(rows[i].row_data[1]);
                if (!filterGroupIDs.contains(filterGroupID+"")) {
                    filterGroupIDs.add(filterGroupID+"");        
                }
            }
            // for all distinct groups ...
            for (int i = 0; i < rows.length; i++) {

                // The second pass walks the rows again, not the distinct groups, so a group is
                // tested once per row it owns.
                int filterGroupID = PDBasicObject.getInt(rows[i].row_data[1]);

                // the selection-Set was removed from the list -> NEXT
                if (!filterGroupIDs.contains(filterGroupID+""))
                    continue;

                // string-objekt for compare
                String compValue = rows[i].getData("FILTERFIELDNAME").toUpperCase(Locale.GERMAN); 

                // MID matches only documents whose provider is AD_TD_CAR and that carry a
                // non-empty AUTODATA_MID property equal to the stored value. A document from any
                // other provider, or a null document, drops the group. Unlike the branches after
                // it, this test uses the name read through getData rather than row_data[2]; the
                // names are compared upper-cased, so "mid" also matches.
                if ("MID".equals(compValue)) {
                    boolean midfound = false;
                    if (document != null) {
                        if (document.getProvider() == Application.PROVIDER.AD_TD_CAR) {
                            Application.PROPERTY[] midProps = document.getProperties("AUTODATA_MID");
                            for (Application.PROPERTY prop : midProps) {
                                if (!"".equals(prop.getValue())) {
                                    if (prop.getValue().equals(rows[i].getData("FILTERFIELDVALUE")))
                                        midfound = true;
                                }
                            }                      
                        }
                    }
                    if (document == null ||
                        !midfound) {
                        filterGroupIDs.remove(filterGroupID+"");        
                    }                                                         
                }
                else if ("YEAR".equals(rows[i].row_data[2].toUpperCase(Locale.GERMAN))) {
                    // The year is the YEAR property selected on the document's model, defaulting
                    // to an empty string, and an empty year never matches.
                    boolean yearFound = false;
                    if (document != null) {
                        String year = document.getSystem().getModel().getSelectedProperty("YEAR", "");
                        if (!"".equals(year)) {
                            if (year.equals(rows[i].getData("FILTERFIELDVALUE")))
                                yearFound = true;
                        }
                    }
                    if (document == null ||
                        !yearFound) {
                        filterGroupIDs.remove(filterGroupID+"");        
                    }
                }                                     
                else if ("MANUFACTURER".equals(rows[i].row_data[2].toUpperCase(Locale.GERMAN))) {
                    // The manufacturer name must equal the stored value exactly, including case.
                    if (document == null ||
                        !document.getManufacturerName().equals(rows[i].getData("FILTERFIELDVALUE")))
                        filterGroupIDs.remove(filterGroupID+"");
                }
                else if ("MODEL".equals(rows[i].row_data[2].toUpperCase(Locale.GERMAN))) {
                    // Any text from the first "[" onward is cut off and the rest trimmed before
                    // comparing; for example "Alpha [X1]" is compared as "Alpha". A model name
                    // without "[" is compared unchanged.
                    String modelName = "";
                    if (document != null) {
                        modelName = document.getModelName();
                        if (document.getModelName().indexOf("[") != -1)
                            modelName = document.getModelName().substring(0, document.getModelName().indexOf("[")).trim();
                    }
                    if (document == null ||
                        !modelName.equals(rows[i].getData("FILTERFIELDVALUE")))
                        filterGroupIDs.remove(filterGroupID+"");
                }
                else if ("MOTORCODE".equals(rows[i].row_data[2].toUpperCase(Locale.GERMAN))) {
                    // The group passes as soon as any non-empty MOTOR_CODE property equals the
                    // stored value; the loop stops at the first match.
                    boolean ecFound = false;
                    if (document != null) {
                        Application.PROPERTY[] engineCodes = document.getProperties("MOTOR_CODE");
                        for (Application.PROPERTY ec : engineCodes) {
                            String engineCode = ec.getValue();
                            if ("".equals(engineCode))
                                continue;
                            if (engineCode.equals(rows[i].getData("FILTERFIELDVALUE"))) {
                                ecFound = true;
                                break;
                             }
                        }   
                    }
                    if (document == null ||
                        !ecFound)
                        filterGroupIDs.remove(filterGroupID+"");
                }
                else if ("VEHICLE_TYPE".equals(rows[i].row_data[2].toUpperCase(Locale.GERMAN))) {
                    // Maps the stored text to the model type code: BUS 3, TRUCK 1, CARS 5, TRAILER
                    // 2, TRANSPORTER 4. Any other text leaves 0.
                    int vehivle_type = 0; 
                    if ("BUS".equals(rows[i].getData("FILTERFIELDVALUE")))
                        vehivle_type = 3;
                    else if ("TRUCK".equals(rows[i].getData("FILTERFIELDVALUE")))
                        vehivle_type = 1;
                    else if ("CARS".equals(rows[i].getData("FILTERFIELDVALUE")))
                        vehivle_type = 5;
                    else if ("TRAILER".equals(rows[i].getData("FILTERFIELDVALUE")))
                        vehivle_type = 2;
                    else if ("TRANSPORTER".equals(rows[i].getData("FILTERFIELDVALUE")))
                        vehivle_type = 4;
                    
                    // && binds tighter than ||, so a null document always drops the group, while a
                    // value that mapped to 0 keeps it for any document. Otherwise the model type
                    // must equal the mapped code; for example TRUCK keeps the group only when
                    // getType() returns 1.
                    if (document == null ||
                        vehivle_type != 0 &&
                        document.getSystem().getModel().getType() != vehivle_type)
                        filterGroupIDs.remove(filterGroupID+"");
                }

                else if (anchorFilters != null) {
                    // Reached only for names that are not built in and only when the caller passed
                    // filters. Null entries are skipped, and every filter whose name equals the
                    // row's FILTERFIELDNAME is applied in turn.
                    for (int x = 0; x < anchorFilters.length; x++) {

                        if (anchorFilters[x] == null)
                            continue;
                                            
                        // string-objekt for compare
                        String compareValue = rows[i].row_data[2].toUpperCase(Locale.GERMAN); 

                        // Filter names are matched case-insensitively by upper-casing both sides
                        // with the German locale, as for the built-in names above.
                        if (compareValue.equals(anchorFilters[x].filterName.toUpperCase(Locale.GERMAN))) {
                            if (anchorFilters[x] instanceof ContentAnchorFilter_String) {
                                // The stored value may list several alternatives separated by "|",
                                // and the group passes if any of them equals the caller's single
                                // value. Example: stored "A|B" with caller value "B" passes. The
                                // break after a removal stops testing further filters against this
                                // row, since the group is already gone.
                                String[] strs = WoWContentApplication.getStringArray(rows[i].getData("FILTERFIELDVALUE"), "|");
                                boolean ok = false;
                                for (int k = 0; k < strs.length; k++) {
                                    if (strs[k].equals(((ContentAnchorFilter_String)anchorFilters[x]).filterValue)) {
                                        ok = true;
                                        break;
                                    }
                                }
                                if (!ok) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_StringArray) {
                                // The reverse case: the stored value is one string, and it must
                                // equal one of the caller's values.
                                String[] filterValues = ((ContentAnchorFilter_StringArray)anchorFilters[x]).filterValue;
                                boolean ok = false;
                                for (int k = 0; k < filterValues.length; k++) {
                                    if (rows[i].getData("FILTERFIELDVALUE").equals(filterValues[k])) {
                                        ok = true;
                                        break;
                                    }
                                }
                                if (!ok) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_Date) {
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_DateArray) {
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_Double) {
                                // The stored value is parsed with getDouble and must equal the
                                // caller's value exactly; a row tested against a Date or DateArray
                                // filter leaves the group in place.
                                if (getDouble(rows[i].getData("FILTERFIELDVALUE")) != ((ContentAnchorFilter_Double)anchorFilters[x]).filterValue) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_DoubleArray) {
                                double[] filterValues = ((ContentAnchorFilter_DoubleArray)anchorFilters[x]).filterValue;
                                boolean ok = false;
                                for (int k = 0; k < filterValues.length; k++) {
                                    if (getDouble(rows[i].getData("FILTERFIELDVALUE")) == filterValues[k]) {
                                        ok = true;
                                        break;
                                    }
                                }
                                if (!ok) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_Int) {
                                // Same as the double case but parsed with getInt, and for IntArray
                                // the parsed value must equal any one of the array entries.
                                if (getInt(rows[i].getData("FILTERFIELDVALUE")) != ((ContentAnchorFilter_Int)anchorFilters[x]).filterValue) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                            else if (anchorFilters[x] instanceof ContentAnchorFilter_IntArray) {
                                int[] filterValues = ((ContentAnchorFilter_IntArray)anchorFilters[x]).filterValue;
                                boolean ok = false;
                                for (int k = 0; k < filterValues.length; k++) {
                                    if (getInt(rows[i].getData("FILTERFIELDVALUE")) == filterValues[k]) {
                                        ok = true;
                                        break;
                                    }
                                }
                                if (!ok) {
                                    filterGroupIDs.remove(filterGroupID+"");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            // No FilterGroup found
            if (filterGroupIDs.size() == 0)
                return null;
            
            // current language
            int language_id = session.languageID;
            // German LANGUAGE_ID = 13
            // switzerland-german also
            if (session.languageID == 1301 ||
                session.languageID == 1302)
                language_id = 13;
            
            // All surviving group IDs go into one FILTERGROUP_ID filter, so a single query returns
            // the documents of every surviving group. LANGUAGE_ID is the session language, or 13
            // for language IDs 1301 and 1302.
            WOW_DocumentFilterGroupList.setFilter("FILTERGROUP_ID", PDAppServerList.FILTER_EQUAL, (String[])filterGroupIDs.toArray(new String[0]));        
            WOW_DocumentFilterGroupList.setFilter("LANGUAGE_ID", PDAppServerList.FILTER_EQUAL, new String[]{""+language_id});
                           
            // Fetches the documents linked to the surviving groups. A document in two surviving
            // groups can appear once for each of them, because rows are not merged by DOCUMENT_ID.
            rows = WOW_DocumentFilterGroupList.getBlockDataByIndex(0, -1, 
                                                                   new String[] {"DOCUMENT_ID" ,
                                                                                 "FILTERGROUP_ID",
                                                                                 "RELATION_ID",
                                                                                 "LANGUAGE_ID",
                                                                                 "DOC_REC_ID",
                                                                                 "DOC_TITLE",
                                                                                 "DOC_CONTENT",
                                                                                 "DOC_TYPE",
                                                                                 "DOC_CATEGORY"});
            
            // A non-null but empty result, or one where every row is skipped, returns an empty
            // array rather than null.
            if (rows != null) {    
                Vector<ContentDataHolder> cdh = new Vector();
    
                // now generate data-Objects            
                for (int i = 0; i < rows.length; i++) {
                    ContentDataHolder data = new ContentDataHolder();
                    // contentID and contentCategory are filled before the checks below, so a row
                    // that is then skipped has already been partly read.
                    data.contentID = getInt(rows[i].row_data[0]);
                    data.contentCategory = rows[i].getData("DOC_CATEGORY");

                    // content id 41 is not delivered here
                    if ("41".equals(rows[i].row_data[0]))
                        continue;
    
                    // The archive path is the value of the system property
                    // "obrorio_module.zip_path" followed by DOC_REC_ID and ".zip"; the property
                    // text is joined with no separator added.
                    String contentUrl = ModuleManager.prepareURL(System.getProperty("obrorio_module.zip_path")+rows[i].row_data[4]+".zip");
    
                    String contentType = rows[i].getData("DOC_TYPE");
                    String documentTitle = rows[i].getData("DOC_TITLE");
                    // the Last " - WoW! Wiki" has to be cut from the title
                    if (documentTitle.endsWith(" - WoW! Wiki")) {
                        // Twelve is the length of " - WoW! Wiki", so only that trailing suffix is
                        // removed; for example "Page - WoW! Wiki" becomes "Page".
                        documentTitle = documentTitle.substring(0, documentTitle.length() - 12);
                    }            
                    
                    // what document type
                    if ("html".equals(contentType)) {
                        // "html" gets the html mask and "bb" gets the editor mask. A row of any
                        // other DOC_TYPE has no mask to show it and is skipped.
                        data.maskInfo = new PDMaskInformation(application, 
                                                              "obrorio.masks.Mask_content_htmlImpl",
                                                              documentTitle,
                                                              700,
                                                              400) {
                            // The anonymous subclass captures this row's contentUrl; when the mask
                            // is created it is cast to the html mask and given that URL before it
                            // is returned. The cast depends on the class name passed to the
                            // constructor above.
                            public PDMaskEquivalent getMaskInstance(String instance_name, 
                                                                    Session session, 
                                                                    Hashtable params, 
                                                                    XMLDisplayPluginContainer xmlContainer)
                            throws PDAppServerException {
                                Mask_content_htmlImpl mask = (Mask_content_htmlImpl)super.getMaskInstance(instance_name, 
                                                                                                          session, 
                                                                                                          params, 
                                                                                                          xmlContainer);
                                mask.setContentURL(contentUrl, session, params, xmlContainer);
                                return mask;
                                }
                           };
                    }
                    else if ("bb".equals(contentType)) {
                        data.maskInfo = new PDMaskInformation(application,
                                                              "obrorio.masks.Mask_content_editorImpl",
                                                              documentTitle,
                                                              700,
                                                              400) {     
                            public PDMaskEquivalent getMaskInstance(String instance_name, 
                                                                    Session session, 
                                                                    Hashtable params, 
                                                                    XMLDisplayPluginContainer xmlContainer)
                            throws PDAppServerException {
                                // Same as the html case, but it creates the editor mask for "bb"
                                // documents and casts to the editor class named in this
                                // constructor.
                                Mask_content_editorImpl mask = (Mask_content_editorImpl)super.getMaskInstance(instance_name, 
                                                                                                              session, 
                                                                                                              params, 
                                                                                                              xmlContainer);
                                mask.setContentURL(contentUrl, session, params, xmlContainer);
                                return mask;
                             }
                        };
                    }
                    else
                        continue;
                    // add datablock to datacontainer
                    cdh.add(data);
                }
            
                // The Vector keeps the order of the document rows, and only rows with a mask (html
                // or bb) are included.
                return cdh.toArray(new ContentDataHolder[0]);
            }
            else {
                // Reached when the document query returns null, even though some filter groups
                // survived.
                return null;
            }
        }
        // Reached only when the anchor list returned null rows.
        return null;
    }

    // Has an empty body, so display counts passed in are neither stored nor checked.
    public void setContentUserDisplayStatus(ContentDataHolder contentData,
                                            int displayCount,
                                            Session activeSession,
                                            Hashtable params,
                                            XMLDisplayPluginContainer xmlContainer) 
    throws PDAppServerException {
    }

    // Turns the content from getContentData into function documents. It returns an empty array,
    // never null, when there is no content. Only items with an empty category are included;
    // categorised items appear only through getContentVariations.
    public Application.FUNCTION_DOCUMENT[] getContentDocuments(Application.DOCUMENT document,
                                                   int anchorID,
                                                   String requestingModule,
                                                   ContentAnchorFilter[] anchorFilters,
                                                   Session session,
                                                   Hashtable params,
                                                   XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        Vector<Application.FUNCTION_DOCUMENT> funcDocs = new Vector();
        ContentDataHolder[] data = getContentData(document, anchorID, requestingModule, anchorFilters, session, params, xmlContainer);
        if (data == null) {
            return funcDocs.toArray(new Application.FUNCTION_DOCUMENT[0]);
        }
        
        for (int i = 0; i < data.length; i++) {
            if (data[i].contentCategory.length() == 0) {
                // The document's name is the mask title in brackets and its link is " |" followed
                // by the content ID, so getContentMaskInformation reads the ID after the "|". The
                // ContentDataHolder is attached as data so getFunctionMaskInformation can return
                // its mask. The property keeps the document out of search results.
                Application.DOCUMENT newDoc = application.new DOCUMENT("["+data[i].maskInfo.displayName+"]", -41, " |"+data[i].contentID, getDocumentProviderIdentifier(), application.new EMPTY_SYSTEM(45, session));
                newDoc.setData(data[i]);
                newDoc.addProperty(1, "DISPLAY_IN_SEARCHRESULT", "false");
                funcDocs.add(application.new FUNCTION_DOCUMENT(newDoc,
                                                               new Application.DOCUMENT[] {}));   
            }            
        }
        
        return funcDocs.toArray(new Application.FUNCTION_DOCUMENT[0]);           
    }

    // Builds a tree of nested Hashtables from each item's category and converts it into
    // variations. A category "A/B" files the item under key A, then key B, as "[title]"; an empty
    // category puts "[title]" at the top level. Two items with the same title on the same level
    // share one key, so the later one replaces the earlier.
    public Variation[] getContentVariations(Application.DOCUMENT document,
                                            int anchorID,
                                            String requestingModule,
                                            ContentAnchorFilter[] anchorFilters, 
                                            Session session,
                                            Hashtable params, 
                                            XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        ContentDataHolder[] data = getContentData(document, anchorID, requestingModule, anchorFilters, session, params, xmlContainer);
        if (data == null) {
            return new Variation[0];
        }
        
        Hashtable variations = new Hashtable();
        
        for (int i = 0; i < data.length; i++) {
            String contentCategory = data[i].contentCategory;
            if (contentCategory.length() == 0) {
                variations.put("["+data[i].maskInfo.displayName+"]", data[i]);
            }
            else {
                // Each level reuses an existing branch or creates an empty one, and only the last
                // level receives the leaf entry.
                String[] levels = getStringArray(contentCategory, "/");
                Hashtable lastVariations = variations;
                for (int x = 0; x < levels.length; x++) {
                    if (!lastVariations.containsKey(levels[x]))
                        lastVariations.put(levels[x], new Hashtable());
                    Hashtable actualVariations = (Hashtable)lastVariations.get(levels[x]);
                    // True only at the deepest level, so intermediate levels hold only branches
                    // created by this loop.
                    if (x+1 >= levels.length)
                        actualVariations.put("["+data[i].maskInfo.displayName+"]", data[i]);
                    lastVariations = actualVariations;
                }
            }            
        }
        
        // generate variations
        return getVariationsFromHashtable(variations);
    }
    
    // Converts one tree level into variations, recursing into each branch. Keys in brackets are
    // leaves and become ContentVariation objects; any other key is a branch whose children are
    // converted and sorted with Variation.sortVariations. The top level is returned in Hashtable
    // enumeration order and is not sorted here.
    private Variation[] getVariationsFromHashtable(Hashtable variations) {
        Variation[] contentVariations = new Variation[variations.size()];
        
        int cnt = 0;
        for (Enumeration<String> keys = variations.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            // The brackets added in getContentVariations mark leaves, so they are what separates a
            // ContentDataHolder value from a nested Hashtable.
            if (key.startsWith("[") && key.endsWith("]"))  {
                contentVariations[cnt] = new ContentVariation(((ContentDataHolder)variations.get(key)).maskInfo);
            }
            else {
                // Branches are marked non-preselectable, so only a content item can be chosen
                // directly.
                contentVariations[cnt] = new ModuleApplicationVariation(Variation.sortVariations(getVariationsFromHashtable((Hashtable)variations.get(key))),
                                                                        key);
                contentVariations[cnt].preselectable = false;
            }
            cnt++;
        }   
        
        return contentVariations;
    }
    
    // A leaf variation that holds one content item's mask information; its label is the mask's
    // display name, and it is never preselectable.
    public class ContentVariation extends Variation {
        public ContentVariation(PDMaskInformation mask_info) {
            super(mask_info.displayName, 
                  mask_info);
            preselectable = false;
        }
        /**
         * Ignores its arguments and returns the object passed to the superclass constructor, cast
         * back from the inherited data field.
         */
        public PDMaskInformation getDataMask(Session session,
                                             Hashtable params,
                                             XMLDisplayPluginContainer xmlContainer)
        throws PDAppServerException {
            return (PDMaskInformation)data;
        }
    }

    // Tags documents created by this class with the OBRORIO_DATA provider.
    public int getDocumentProviderIdentifier() {
        return Application.PROVIDER.OBRORIO_DATA;
    }
    
    // Builds an html mask for a document from its link: the text after the first '|' is appended
    // to the zip path. When the link has no '|', indexOf gives -1, the substring starts at 0 and
    // the whole link is used. The anonymous mask sets this URL each time a mask instance is
    // created.
    public PDMaskInformation getContentMaskInformation(Application.DOCUMENT document,
                                                       Session session, 
                                                       Hashtable params, 
                                                       XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        String contentUrl = ModuleManager.prepareURL(System.getProperty("obrorio_module.zip_path")+
                                                     document.getLink().substring(document.getLink().indexOf('|')+1));  
        return new PDMaskInformation(application, 
                                     "obrorio.masks.Mask_content_htmlImpl",
                                     document.getName(),
                                     700,
                                     400) {
            public PDMaskEquivalent getMaskInstance(String instance_name, 
                                                    Session session, 
                                                    Hashtable params, 
                                                    XMLDisplayPluginContainer xmlContainer)
            throws PDAppServerException {
                Mask_content_htmlImpl mask = (Mask_content_htmlImpl)super.getMaskInstance(instance_name, 
                                                                                          session, 
                                                                                          params, 
                                                                                          xmlContainer);
                mask.setContentURL(contentUrl, session, params, xmlContainer);
                return mask;
           }
        };
    }
    
    // Returns null in every case, so no detail mask is offered for these documents.
    public PDMaskInformation getDetailMaskInformation(Application.DOCUMENT document,
                                                      Session session, 
                                                      Hashtable params, 
                                                      XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        return null;        
    }    
    
    // Two documents are equal when their links are equal, so documents built with the same content
    // ID link count as the same.
    public boolean areDocumentsEqual(Application.DOCUMENT doc1, 
                                     Application.DOCUMENT doc2) {
        return doc1.getLink().equals(doc2.getLink());
    }    
    
    // Returns the fixed level 3 for any session or parameters.
    public int getFunctionDocumentLevel(Session session, 
                                        Hashtable params, 
                                        XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        return 3;
    }
    
    // Returns an empty array, so no function documents are built from the given data documents.
    public Application.FUNCTION_DOCUMENT[] getFunctionDocuments(Application.DOCUMENT[] dataDocuments,
                                                    Session session, 
                                                    Hashtable params, 
                                                    XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        return new Application.FUNCTION_DOCUMENT[0]; 
    }
    
    // Expects a document whose data is a ContentDataHolder, as set by getContentDocuments, and
    // returns its mask unchanged. Returns null for a null document.
    public PDMaskInformation getFunctionMaskInformation(Application.DOCUMENT document,
                                                        Application.DOCUMENT[] documents,
                                                        Session session, 
                                                        Hashtable params, 
                                                        XMLDisplayPluginContainer xmlContainer)
    throws PDAppServerException {
        if (document != null) {
            ContentDataHolder cdh =(ContentDataHolder)document.getData();
            return cdh.maskInfo;
        }
        return null;        
    }
    
}
