/*
 * Loads app content for one Context from assets and resources: texts for the saved language, one
 * square image for each language id, and a character grid for each level. loadText and loadImgLang
 * fill maps that getText, getImgLang and the two map getters then read, so the loaders must run
 * first. The getters hand out the live maps, so callers share them and any change a caller makes
 * is seen here. getLevel rebuilds the shared grid on each call and returns it.
 */
package com.renmevan.jumpcubejump.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renmevan.jumpcubejump.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Content {

    private Context context;

    private HashMap<String, String> textsArray;
    private HashMap<String, Bitmap> imgLangArray;
    private int height;
    private char[][] levelArray;

    public Content(Context context) {

        this.context = context;
        // Screen height is read once here, so getScaleSettFactor keeps this value even if the
        // display size changes later.
        this.height = context.getResources().getDisplayMetrics().heightPixels;
        this.textsArray = new HashMap<>();
        this.imgLangArray = new HashMap<>();
    }

    // % load all texts from locales
    public void loadText() {

        String localeId;
        // A missing language id falls back to "en", which reads texts/strings_en.properties.
        SharedPreferences settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
        localeId = settings.getString(MyPrefs.LANG_ID, "en");

        BufferedReader reader = null;
        try {

            // The saved id forms the file name, so "de" opens texts/strings_de.properties; a
            // missing file throws IOException, which is only printed and leaves the map as it was.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("texts/strings_" + localeId + ".properties"), "UTF-8"));

            String mLine = reader.readLine();
            while (mLine != null) {

                // Each line splits at its first '=', so "title=Jump=Cube" gives key "title" and
                // text "Jump=Cube"; a repeated key keeps its later text, and a line without '=' (a
                // blank one too) makes substring throw, which the IOException handler does not
                // catch.
                String key = mLine.substring(0, mLine.indexOf('='));
                String text = mLine.substring(mLine.indexOf('=') + 1);

                textsArray.put(key, text);

                mLine = reader.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream even after a read error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // % return string from array by key
    public String getText(String key) {

        return textsArray.get(key);
    }

    public HashMap<String, String> getTextsArray() {

        return textsArray;
    }

    // % load all language images from str array
    public void loadImgLang() {

        String[] arr = context.getResources().getStringArray(R.array.lang_id);
        int resId;

        try {
            // Each id in lang_id must also be a drawable name; any exception ends the loop, so ids
            // after a failing one get no image while earlier ones stay in the map.
            for (int i = 0; i < arr.length; i++) {
                resId = context.getResources().getIdentifier(arr[i] , "drawable", context.getPackageName());
                Bitmap img = returnScaledBitmap(resId, getScaleSettFactor());
                imgLangArray.put(arr[i], img);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // % returns scaled bitmap
    public Bitmap returnScaledBitmap(int resId, int dim) {

        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        myOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, myOptions);

        // The full-size decode is stretched to a dim by dim square, so aspect ratio is not kept;
        // filter false takes nearest pixels.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), dim, dim, false);
    }

    // % returns the scaling factor for settings screen images
    public int getScaleSettFactor() {

        // Integer division: a screen 1920 pixels high gives 320, the side of each settings image.
        return height / 6;
    }

    // % return img by key
    public Bitmap getImgLang(String key) {

        return imgLangArray.get(key);
    }

    public HashMap<String, Bitmap> getImgLangArray() {

        return imgLangArray;
    }

    public char[][] getLevel(String id) {

        BufferedReader reader = null;
        ArrayList<String> lines = new ArrayList<>();

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("levels/" + id + ".txt"), "UTF-8"));
            String mLine = reader.readLine();

            while (mLine != null) {
                lines.add(mLine);
                mLine = reader.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The width comes from the first line, so an empty or unreadable file makes get(0) throw;
        // a row longer than the first throws too, and a shorter row leaves '\0' in its unused
        // cells, so lines "ab#" and "c" give a 2 by 3 grid.
        levelArray = new char[lines.size()][lines.get(0).length()];

        for (int i = 0; i < lines.size(); i++) {
            for (int j = 0; j < lines.get(i).length(); j++) {

                levelArray[i][j] = lines.get(i).charAt(j);
            }
        }

        return levelArray;
    }
}
