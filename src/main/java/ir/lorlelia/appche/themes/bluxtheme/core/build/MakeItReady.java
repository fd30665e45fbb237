/*
 * Stages a stored app for packaging inside its temp project tree. It copies the app database into
 * assets and copies user images into assets/images, shrinking any that exceed 720x1280. It then
 * rewrites the manifest with the app's identity and writes the launcher icon. onCreate collects
 * image URIs into parallel lists: the splash and about images first, then menu entries, then each
 * menu entry's items. Images with asset or resource URIs are skipped. Any checked failure prints
 * its stack trace and finishes the activity.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Prepares the project's assets, launcher icon and manifest for packaging.
 */
public class MakeItReady extends Activity {



    /**
     * Loaded from DataStore by the app id; editManifest reads the package name, version code,
     * version name and label from it.
     */
    AppObject appObject;

    DataRegister dataRegister;
    DataStore dataStore;


    /**
     * The three menu lists get one entry per menu item at the same index. The two list-image lists
     * are filled together in the same way, so index i refers to the same image in each.
     */
    ArrayList<String> menuImagesIds = new ArrayList<String>();
    ArrayList<String> menuImagesUris = new ArrayList<String>();
    ArrayList<String> menuImagesCacheFiles = new ArrayList<String>();
    ArrayList<String> listImagesUris = new ArrayList<String>();
    ArrayList<String> listImagesCacheFiles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The launching intent must carry extras with "appId" and "mainRoot". mainRoot needs a
        // trailing separator, because paths are built by concatenation: mainRoot "/m/" with id 42
        // gives "/m/Apps/42/".
        long appId = getIntent().getExtras().getLong("appId");
        String mainRoot = getIntent().getExtras().getString("mainRoot");

        String appPath = mainRoot + "Apps/" + appId + "/";


        dataRegister = new DataRegister(this, appPath);
        dataStore = new DataStore(this);
        appObject = dataStore.getAppFromId(appId);


        String projectPath = appPath + "temp/";
        try {
            String assetsPath = projectPath + "assets/";
            String imagesDirectory = appPath + "images/";
            // The database keeps its file name when copied from the app folder into the project's
            // assets folder.
            FileUtils.copyFile(new File(appPath + DataRegister.dbName),
                    new File(assetsPath + DataRegister.dbName));
            //copy images
            String splashImageUri = dataRegister.giveItToMe("splash_image");
            // Each cache name is resolved from the URI. It is used relative to images/ as the
            // source and assets/images/ as the destination.
            String splashImageCacheFile = dataRegister.giveCacheToMe(splashImageUri);

            String aboutImageUri = dataRegister.giveItToMe("about_image");
            String aboutImageCacheFile = dataRegister.giveCacheToMe(aboutImageUri);

            JSONArray jsonArray = new JSONArray(
                    dataRegister.giveItToMe("menu_list_data")
            );

            // Each menu entry must have "id" and "image". A missing key throws JSONException,
            // which ends in the finish() path.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                menuImagesIds.add(jsonObject.getString("id"));
                String uri = jsonObject.getString("image");
                menuImagesUris.add(uri);
                menuImagesCacheFiles.add(dataRegister.giveCacheToMe(uri));
            }


            for(int i=0; i<menuImagesIds.size();i++){
                String menuID = menuImagesIds.get(i);
                // The data stored under a menu id is a JSON array of items. Null data skips that
                // menu, and items without "image" are skipped, keeping both list-image lists the
                // same length.
                String thisIdData = dataRegister.giveItToMe(menuID);
                if(thisIdData==null){
                    continue;
                }
                JSONArray jsonArray1 = new JSONArray(thisIdData);
                for(int j=0;j<jsonArray1.length();j++){
                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                    if(jsonObject.has(("image"))) {
                        String uri = jsonObject.getString("image");
                        listImagesUris.add(uri);
                        listImagesCacheFiles.add(dataRegister.giveCacheToMe(uri));
                    }
                }
            }


            // Asset and resource URIs are skipped, as they have no file under images/.
            if(!Urichecker.isAssetsUri(splashImageUri) && !Urichecker.isResourceUri(splashImageUri)) {
                copyImagesWithResizing(new File(imagesDirectory + splashImageCacheFile),
                        new File(assetsPath+"images/"+splashImageCacheFile));
            }

            if(!Urichecker.isAssetsUri(aboutImageUri) && !Urichecker.isResourceUri(aboutImageUri)) {
                copyImagesWithResizing(new File(imagesDirectory + aboutImageCacheFile),
                        new File(assetsPath + "images/" + aboutImageCacheFile));
            }


            for(int i=0;i<menuImagesCacheFiles.size();i++) {
                if (Urichecker.isAssetsUri(menuImagesUris.get(i)) || Urichecker.isResourceUri(menuImagesUris.get(i))) {
                    continue;
                }
                copyImagesWithResizing(new File(imagesDirectory + menuImagesCacheFiles.get(i)),
                        new File(assetsPath + "images/" + menuImagesCacheFiles.get(i)));
            }

            for(int i=0;i<listImagesCacheFiles.size();i++) {
                if (Urichecker.isAssetsUri(listImagesUris.get(i)) || Urichecker.isResourceUri(listImagesUris.get(i))) {
                    continue;
                }
                copyImagesWithResizing(new File(imagesDirectory + listImagesCacheFiles.get(i)),
                        new File(assetsPath + "images/" + listImagesCacheFiles.get(i)));
            }

            // The manifest is rewritten before the icon copy, so a manifest error leaves the icon
            // unwritten.
            editManifest(projectPath);


            // The launcher icon is taken from ic.png in the app folder and goes through the same
            // 720x1280 cap.
            copyImagesWithResizing(new File(appPath + "ic.png"),
                    new File(projectPath + "res/drawable-hdpi-v4/ic_launcher.png"));


        } catch (IOException e) {
            // Every catch branch behaves the same: it logs the stack trace and closes the activity
            // without a result.
            e.printStackTrace();
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        } catch (SAXException e) {
            e.printStackTrace();
            finish();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            finish();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
            finish();
        } catch (TransformerException e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Edits the manifest in place. The package, android:versionCode and android:versionName
     * attributes are read from the document's first child, and android:label from the first
     * application element. Each attribute must already exist, since getNamedItem returns null for
     * a missing one and the next call would then throw. setTextContent on an attribute node
     * replaces its value.
     */
    private void editManifest(String projectPath) throws SAXException, IOException, ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        String manifestPath = projectPath + "AndroidManifest.xml";
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new File(manifestPath));

        NamedNodeMap attr = doc.getFirstChild().getAttributes();


        Node nodeAttr = attr.getNamedItem("package");
        nodeAttr.setTextContent((appObject.getPackageName()));

        Node versionAttr = attr.getNamedItem("android:versionCode");
        versionAttr.setTextContent(appObject.getVersionCode() + "");

        Node versionNameAttr = attr.getNamedItem("android:versionName");
        versionNameAttr.setTextContent(appObject.getVersionName());


        Node appNode = doc.getElementsByTagName("application").item(0);

        NamedNodeMap appAttr = appNode.getAttributes();
        Node labelNameAttr = appAttr.getNamedItem("android:label");
        labelNameAttr.setTextContent(appObject.getName());

        // write the content into xml file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        // The transformer re-serialises the whole document with indentation and overwrites the
        // file it was parsed from.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(new File(manifestPath));
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
    }

    /**
     * These are the bounding box that copyImagesWithResizing fits images into. They are static and
     * not final, so changing them affects every later call.
     */
    static int DESIREDWIDTH = 720, DESIREDHEIGHT = 1280;

    /**
     * A GIF, matched by extension case-insensitively, is copied byte for byte. Any other file is
     * decoded through ScalingUtilities with FIT toward the bounds; if decoding returns null,
     * nothing is written. A decoded image larger than the bounds in either dimension is rescaled
     * and re-encoded: JPEG at quality 75 for jpg or jpeg, otherwise PNG, where Android ignores the
     * quality value. A smaller image, say 600x800, is copied unchanged.
     */
    public static void copyImagesWithResizing(File sourcePath, File destDir) throws IOException {
        int width = DESIREDWIDTH;
        int height = DESIREDHEIGHT;
        Bitmap bt = null;

        String extension = FilenameUtils.getExtension(sourcePath.getAbsolutePath());
        String basename = FilenameUtils.getBaseName(sourcePath.getAbsolutePath());
        if (extension.toLowerCase().equals("gif")) {
            //copy to dest directly
            FileUtils.copyFile(sourcePath, destDir);
        } else {

            bt = ScalingUtilities.decodeFile(sourcePath.getAbsolutePath(), width, height, ScalingUtilities.ScalingLogic.FIT);
            if (bt != null) {
                if (bt.getWidth() > width || bt.getHeight() > height) {
                    Bitmap unscaledBitmap = bt;
                    Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, width, height, ScalingUtilities.ScalingLogic.FIT);


                    File f = new File(destDir.getAbsolutePath());
                    FileOutputStream fos = new FileOutputStream(f);

                    if (extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpeg")) {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    } else {
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
                    }
                    fos.flush();
                    fos.close();

                    scaledBitmap.recycle();
                } else {
                    bt.recycle();
                    FileUtils.copyFile(sourcePath, destDir);

                }
            }
        }
    }


    /**
     * Broadcasts a build status message.
     *
     * @param title message title
     * @param desc message description
     * @param status build status
     */
    public void sendMessage(String title, String desc, int status) {

        // Receivers must filter on this exact action string and read the extras under the keys
        // "desc", "status" and "title".
        Intent toret = new Intent();
        toret.setAction("ir.lorlelia.appche.build.apk");
        toret.putExtra("desc", desc);
        toret.putExtra("status", status);
        toret.putExtra("title", title);
        sendBroadcast(toret);

    }

}
