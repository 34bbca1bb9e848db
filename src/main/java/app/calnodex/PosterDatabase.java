/*
 * Stores poster designs in SQLite across three tables: one TEMPLATES row per design, plus
 * TEXT_INFO and COMPONENT_INFO rows tied to it by a TEMPLATE_ID kept as text. Each insert method
 * writes one model object per call. The read methods map cursor columns by position back into
 * DesignRecord, TextInfo and ElementInfo, and deleteTemplate removes a design together with its
 * children. Each method opens its own database handle and closes it before returning. The column
 * order set in onCreate and the numeric indexes in the read methods must stay in step.
 */
package app.calnodex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrevia.postermaker.stickerlibrary.TextInfo;
import com.selrevia.postermaker.utils.ElementInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosterDatabase extends SQLiteOpenHelper {
    /**
     * File name passed to SQLiteOpenHelper; changing it opens a different, empty database.
     */
    private static final String DBNAME = "POSTERMAKER_DB";
    /**
     * Prefix for the statements onUpgrade builds; each column name gets " TEXT" appended, e.g.
     * "ALTER TABLE TEXT_INFO ADD COLUMN STROKE_TYPE TEXT".
     */
    String alterColumnPrefix = "ALTER TABLE TEXT_INFO ADD COLUMN ";
    /**
     * The 19 styling columns onUpgrade adds. They are the same names, in the same order, as the
     * last 19 columns onCreate gives TEXT_INFO (positions 26 to 44), which getTextInfos reads by
     * index.
     */
    List<String> newTextColumns = new ArrayList(Arrays.asList("SHADOW_ON_OFF", "STROKE_TYPE", "STROKE_ON_OFF", "GRADIENT_TYPE", "GRADIENT_ON_OFF", "LINEAR_HORIZONTAL", "GRADIENT_ORIENTATION", "GRADIENT_RADIUS", "GRADIENT_ANGLE", "GRADIENT_COLOR", "TEXTURE_ON_OFF", "PATTERN_PATH", "STROKE_WIDTH", "STROKE_OPACITY", "STROKE_COLOR", "BG_GRADIENT_COLOR", "BG_GRADIENT_TYPE", "BG_GRADIENT_ANGLE", "BG_GRADIENT_RADIUS"));
    List<String> textColumnsWithUnderline = new ArrayList(Arrays.asList("SHADOW_ON_OFF", "STROKE_TYPE", "STROKE_ON_OFF", "GRADIENT_TYPE", "GRADIENT_ON_OFF", "LINEAR_HORIZONTAL", "GRADIENT_ORIENTATION", "GRADIENT_RADIUS", "GRADIENT_ANGLE", "GRADIENT_COLOR", "TEXTURE_ON_OFF", "PATTERN_PATH", "STROKE_WIDTH", "STROKE_OPACITY", "STROKE_COLOR", "BG_GRADIENT_COLOR", "BG_GRADIENT_TYPE", "BG_GRADIENT_ANGLE", "BG_GRADIENT_RADIUS", "IS_UNDERLINE TEXT"));
    List<String> underlineColumn = new ArrayList(Arrays.asList("IS_UNDERLINE"));

    /**
     * Builds a new helper on every call instead of caching one, so several can exist at once, each
     * on the same database file.
     */
    public static PosterDatabase getInstance(Context context) {
        return new PosterDatabase(context);
    }

    /**
     * Version 3 drives SQLiteOpenHelper: a new install runs onCreate, and an existing file with a
     * lower stored version runs onUpgrade on first open.
     */
    public PosterDatabase(Context context) {
        super(context, DBNAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Twelve columns, read back at indexes 0 to 11; TEMPLATE_ID is an INTEGER PRIMARY KEY, so
        // SQLite assigns it when an insert leaves it out.
        db.execSQL("CREATE TABLE TEMPLATES(TEMPLATE_ID INTEGER PRIMARY KEY,THUMB_URI TEXT,FRAME_NAME TEXT,RATIO TEXT,PROFILE_TYPE TEXT,SEEK_VALUE TEXT,TYPE TEXT,TEMP_PATH TEXT,TEMP_COLOR TEXT,OVERLAY_NAME TEXT,OVERLAY_OPACITY TEXT,OVERLAY_BLUR TEXT)");
        // This already includes the 19 styling columns, so a fresh install at version 3 gets the
        // full layout without onUpgrade. The insert and read code all use the WIDHT spelling.
        // TEMPLATE_ID is TEXT here, so an integer id such as 7 is stored as '7'.
        db.execSQL("CREATE TABLE TEXT_INFO(TEXT_ID INTEGER PRIMARY KEY,TEMPLATE_ID TEXT,TEXT TEXT,FONT_NAME TEXT,TEXT_COLOR TEXT,TEXT_ALPHA TEXT,SHADOW_COLOR TEXT,SHADOW_PROG TEXT,BG_DRAWABLE TEXT,BG_COLOR TEXT,BG_ALPHA TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,TYPE TEXT,ORDER_ TEXT,XROTATEPROG TEXT,YROTATEPROG TEXT,ZROTATEPROG TEXT,CURVEPROG TEXT,FIELD_ONE TEXT,FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT,SHADOW_ON_OFF TEXT,STROKE_TYPE TEXT,STROKE_ON_OFF TEXT,GRADIENT_TYPE TEXT,GRADIENT_ON_OFF TEXT,LINEAR_HORIZONTAL TEXT,GRADIENT_ORIENTATION TEXT,GRADIENT_RADIUS TEXT,GRADIENT_ANGLE TEXT,GRADIENT_COLOR TEXT,TEXTURE_ON_OFF TEXT,PATTERN_PATH TEXT,STROKE_WIDTH TEXT,STROKE_OPACITY TEXT,STROKE_COLOR TEXT,BG_GRADIENT_COLOR TEXT,BG_GRADIENT_TYPE TEXT,BG_GRADIENT_ANGLE TEXT,BG_GRADIENT_RADIUS TEXT)");
        // Twenty-four columns, read back by getComponents at indexes 0 to 23; like TEXT_INFO, it
        // links to TEMPLATES through a TEXT TEMPLATE_ID.
        db.execSQL("CREATE TABLE COMPONENT_INFO(COMP_ID INTEGER PRIMARY KEY,TEMPLATE_ID TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,Y_ROTATION TEXT,RES_ID TEXT,TYPE TEXT,ORDER_ TEXT,STC_COLOR TEXT,STC_OPACITY TEXT,XROTATEPROG TEXT,YROTATEPROG TEXT,ZROTATEPROG TEXT,STC_SCALE TEXT,STKR_PATH TEXT,COLORTYPE TEXT,STC_HUE TEXT,FIELD_ONE TEXT,FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT)");
        Log.i("testing", "Database Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this test
        // holds here. The same 19 columns are added whatever the old version was, which assumes
        // none of them exist yet.
        if (newVersion > oldVersion) {
            // Adds the text styling columns to TEXT_INFO
            db.beginTransaction();
            for (String column : this.newTextColumns) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.alterColumnPrefix);
                sb.append(column);
                sb.append(" TEXT");
                db.execSQL(sb.toString());
            }
            // Marking success before endTransaction commits all 19 column additions together;
            // without it, endTransaction would roll them all back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Writes one TEMPLATES row and returns its new TEMPLATE_ID, or -1 when SQLiteDatabase.insert
     * fails. The id is left out of the values so SQLite assigns the next rowid. Text and component
     * rows must carry this id to be found by getTextInfos and getComponents and removed by
     * deleteTemplate.
     */
    public long insertTemplate(DesignRecord designRecord) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("THUMB_URI", designRecord.getThumbUri());
        contentValues.put("FRAME_NAME", designRecord.getFrameName());
        contentValues.put("RATIO", designRecord.getRatio());
        contentValues.put("PROFILE_TYPE", designRecord.getProfileType());
        contentValues.put("SEEK_VALUE", designRecord.getSeekValue());
        contentValues.put("TYPE", designRecord.getType());
        contentValues.put("TEMP_PATH", designRecord.getTempPath());
        contentValues.put("TEMP_COLOR", designRecord.getTempColor());
        contentValues.put("OVERLAY_NAME", designRecord.getOverlayName());
        // The overlay values are put as integers into TEXT columns, so SQLite stores them as text;
        // getTemplate reads them back with getInt.
        contentValues.put("OVERLAY_OPACITY", Integer.valueOf(designRecord.getOverlayOpacity()));
        contentValues.put("OVERLAY_BLUR", Integer.valueOf(designRecord.getOverlayBlur()));
        Log.i("testing", "Before insertion ");
        long insert = writableDatabase.insert("TEMPLATES", null, contentValues);
        StringBuilder sb = new StringBuilder();
        sb.append("ID ");
        sb.append(insert);
        Log.i("testing", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Framepath ");
        sb2.append(designRecord.getFrameName());
        Log.i("testing", sb2.toString());
        StringBuilder sb3 = new StringBuilder();
        sb3.append("Thumb Path ");
        sb3.append(designRecord.getThumbUri());
        Log.i("testing", sb3.toString());
        // Closing here means each call reopens through getWritableDatabase; no handle is kept
        // between calls.
        writableDatabase.close();
        return insert;
    }

    /**
     * Writes one TEXT_INFO row holding 44 values, every column except TEXT_ID, which SQLite
     * assigns. The new id is only logged, so callers cannot learn it from this method.
     */
    public void insertTextInfo(TextInfo textInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("TEMPLATE_ID", Integer.valueOf(textInfo.getTEMPLATE_ID()));
        contentValues.put("TEXT", textInfo.getTEXT());
        contentValues.put("FONT_NAME", textInfo.getFONT_NAME());
        contentValues.put("TEXT_COLOR", Integer.valueOf(textInfo.getTEXT_COLOR()));
        contentValues.put("TEXT_ALPHA", Integer.valueOf(textInfo.getTEXT_ALPHA()));
        contentValues.put("SHADOW_COLOR", Integer.valueOf(textInfo.getSHADOW_COLOR()));
        contentValues.put("SHADOW_PROG", Integer.valueOf(textInfo.getSHADOW_PROG()));
        contentValues.put("BG_DRAWABLE", textInfo.getBG_DRAWABLE());
        contentValues.put("BG_COLOR", Integer.valueOf(textInfo.getBG_COLOR()));
        contentValues.put("BG_ALPHA", Integer.valueOf(textInfo.getBG_ALPHA()));
        contentValues.put("POS_X", Float.valueOf(textInfo.getPOS_X()));
        contentValues.put("POS_Y", Float.valueOf(textInfo.getPOS_Y()));
        contentValues.put("WIDHT", Integer.valueOf(textInfo.getWIDTH()));
        contentValues.put("HEIGHT", Integer.valueOf(textInfo.getHEIGHT()));
        contentValues.put("ROTATION", Float.valueOf(textInfo.getROTATION()));
        contentValues.put("TYPE", textInfo.getTYPE());
        contentValues.put("ORDER_", Integer.valueOf(textInfo.getORDER()));
        contentValues.put("XROTATEPROG", Integer.valueOf(textInfo.getXRotateProg()));
        contentValues.put("YROTATEPROG", Integer.valueOf(textInfo.getYRotateProg()));
        contentValues.put("ZROTATEPROG", Integer.valueOf(textInfo.getZRotateProg()));
        contentValues.put("CURVEPROG", Integer.valueOf(textInfo.getCurveRotateProg()));
        contentValues.put("FIELD_ONE", Integer.valueOf(textInfo.getFIELD_ONE()));
        contentValues.put("FIELD_TWO", textInfo.getFIELD_TWO());
        // The generic FIELD_THREE and FIELD_FOUR columns carry text alignment and lock state;
        // getTextInfos reads them back from positions 24 and 25 into the matching setters.
        contentValues.put("FIELD_THREE", Integer.valueOf(textInfo.getTextAlign()));
        contentValues.put("FIELD_FOUR", Integer.valueOf(textInfo.getLockUnlock()));
        contentValues.put("SHADOW_ON_OFF", Integer.valueOf(textInfo.getShadowOnOff()));
        contentValues.put("STROKE_TYPE", Integer.valueOf(textInfo.getStrokeType()));
        contentValues.put("STROKE_ON_OFF", Integer.valueOf(textInfo.getStrokeOnOff()));
        contentValues.put("GRADIENT_TYPE", Integer.valueOf(textInfo.getGradientType()));
        contentValues.put("GRADIENT_ON_OFF", Integer.valueOf(textInfo.getGradientOnOff()));
        contentValues.put("LINEAR_HORIZONTAL", Integer.valueOf(textInfo.getTextGradientLinerHorizontal()));
        contentValues.put("GRADIENT_ORIENTATION", Integer.valueOf(textInfo.getGradientOrientation()));
        contentValues.put("GRADIENT_RADIUS", Float.valueOf(textInfo.getGradientRadius()));
        contentValues.put("GRADIENT_ANGLE", Float.valueOf(textInfo.getGradientAngle()));
        contentValues.put("GRADIENT_COLOR", textInfo.getGradientColor());
        contentValues.put("TEXTURE_ON_OFF", Integer.valueOf(textInfo.getTextureOnOff()));
        contentValues.put("PATTERN_PATH", textInfo.getPatternPath());
        contentValues.put("STROKE_WIDTH", Integer.valueOf(textInfo.getStrokeWidth()));
        contentValues.put("STROKE_OPACITY", Integer.valueOf(textInfo.getStrokeOpacity()));
        contentValues.put("STROKE_COLOR", Integer.valueOf(textInfo.getStrokeColor()));
        contentValues.put("BG_GRADIENT_COLOR", textInfo.getBgGradientColor());
        contentValues.put("BG_GRADIENT_TYPE", Integer.valueOf(textInfo.getBgGradientType()));
        contentValues.put("BG_GRADIENT_ANGLE", Float.valueOf(textInfo.getBgGradientAngle()));
        contentValues.put("BG_GRADIENT_RADIUS", Float.valueOf(textInfo.getBgGradientRadius()));
        Log.i("testing", "Before TEXT insertion ");
        long insert = writableDatabase.insert("TEXT_INFO", null, contentValues);
        StringBuilder sb = new StringBuilder();
        sb.append("TEXT ID ");
        sb.append(insert);
        Log.i("testing", sb.toString());
        writableDatabase.close();
    }

    /**
     * Removes the template row, then its components, then its text rows, and returns true once all
     * three statements have run. Each DELETE commits on its own, so an exception partway returns
     * false and keeps the earlier deletes. An id with no rows still returns true.
     */
    public boolean deleteTemplate(int templateId) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            // The int id is quoted as text, e.g. 7 gives TEMPLATE_ID='7'. SQLite converts the
            // literal to match the INTEGER key here and compares it as text in the two child
            // tables, so all three statements match the same id.
            sb.append("DELETE FROM TEMPLATES WHERE TEMPLATE_ID='");
            sb.append(templateId);
            sb.append("'");
            writableDatabase.execSQL(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID='");
            sb2.append(templateId);
            sb2.append("'");
            writableDatabase.execSQL(sb2.toString());
            StringBuilder sb3 = new StringBuilder();
            sb3.append("DELETE FROM TEXT_INFO WHERE TEMPLATE_ID='");
            sb3.append(templateId);
            sb3.append("'");
            writableDatabase.execSQL(sb3.toString());
            writableDatabase.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up one template by primary key and returns it in a list. The list is empty when no row
     * has that id. Fields are read by the column positions onCreate defines.
     */
    public ArrayList<DesignRecord> getTemplate(int templateId) {
        ArrayList<DesignRecord> arrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT  * FROM TEMPLATES WHERE TEMPLATE_ID='");
        sb.append(templateId);
        sb.append("';");
        String query = sb.toString();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery(query, null);
        // With zero rows the loop is skipped and the empty list is returned; moveToFirst places
        // the cursor on the first row before any read.
        if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                DesignRecord designRecord = new DesignRecord();
                designRecord.setTemplateId(rawQuery.getInt(0));
                designRecord.setThumbUri(rawQuery.getString(1));
                designRecord.setFrameName(rawQuery.getString(2));
                designRecord.setRatio(rawQuery.getString(3));
                designRecord.setProfileType(rawQuery.getString(4));
                designRecord.setSeekValue(rawQuery.getString(5));
                designRecord.setType(rawQuery.getString(6));
                designRecord.setTempPath(rawQuery.getString(7));
                designRecord.setTempColor(rawQuery.getString(8));
                designRecord.setOverlayName(rawQuery.getInt(9));
                designRecord.setOverlayOpacity(rawQuery.getInt(10));
                designRecord.setOverlayBlur(rawQuery.getInt(11));
                // Column 12 is read only when the row has one
                try {
                    // TEMPLATES as created has only columns 0 to 11, so on that schema this guard
                    // fails and extra info stays unset. A null or empty value is also skipped, and
                    // a read error is printed without losing the record.
                    if (rawQuery.getColumnCount() > 12 && rawQuery.getString(12) != null && !rawQuery.getString(12).isEmpty()) {
                        designRecord.setExtraInfo(rawQuery.getString(12));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arrayList.add(designRecord);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Returns every template of one type, newest id first. The type is bound as a parameter;
     * String.valueOf turns a null type into the text "null", which matches only rows that store
     * that literal. Unlike getTemplate, it never reads a thirteenth column, so extra info is never
     * set.
     */
    public ArrayList<DesignRecord> getTemplatesByType(String type) {
        ArrayList<DesignRecord> arrayList = new ArrayList<>();
        String query = "SELECT  * FROM TEMPLATES WHERE TYPE=? ORDER BY TEMPLATE_ID DESC;";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery(query, new String[]{String.valueOf(type)});
        if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                DesignRecord designRecord = new DesignRecord();
                designRecord.setTemplateId(rawQuery.getInt(0));
                designRecord.setThumbUri(rawQuery.getString(1));
                designRecord.setFrameName(rawQuery.getString(2));
                designRecord.setRatio(rawQuery.getString(3));
                designRecord.setProfileType(rawQuery.getString(4));
                designRecord.setSeekValue(rawQuery.getString(5));
                designRecord.setType(rawQuery.getString(6));
                designRecord.setTempPath(rawQuery.getString(7));
                designRecord.setTempColor(rawQuery.getString(8));
                designRecord.setOverlayName(rawQuery.getInt(9));
                designRecord.setOverlayOpacity(rawQuery.getInt(10));
                designRecord.setOverlayBlur(rawQuery.getInt(11));
                arrayList.add(designRecord);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Loads every text layer of a template by index. Positions 0 to 25 are the original columns,
     * and 26 to 44 are the styling columns, which onUpgrade appends in list order, so fresh and
     * upgraded tables give the same indexes.
     */
    public ArrayList<TextInfo> getTextInfos(int templateId) {
        ArrayList<TextInfo> arrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID='");
        sb.append(templateId);
        sb.append("'");
        String query = sb.toString();
        SQLiteDatabase readableDatabase = getReadableDatabase();
                Cursor rawQuery = readableDatabase.rawQuery(query, null);
        if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                TextInfo textInfo = new TextInfo();
                textInfo.setTEXT_ID(rawQuery.getInt(0));
                textInfo.setTEMPLATE_ID(rawQuery.getInt(1));
                textInfo.setTEXT(rawQuery.getString(2));
                textInfo.setFONT_NAME(rawQuery.getString(3));
                textInfo.setTEXT_COLOR(rawQuery.getInt(4));
                textInfo.setTEXT_ALPHA(rawQuery.getInt(5));
                textInfo.setSHADOW_COLOR(rawQuery.getInt(6));
                textInfo.setSHADOW_PROG(rawQuery.getInt(7));
                textInfo.setBG_DRAWABLE(rawQuery.getString(8));
                textInfo.setBG_COLOR(rawQuery.getInt(9));
                textInfo.setBG_ALPHA(rawQuery.getInt(10));
                textInfo.setPOS_X(rawQuery.getFloat(11));
                textInfo.setPOS_Y(rawQuery.getFloat(12));
                textInfo.setWIDTH(rawQuery.getInt(13));
                textInfo.setHEIGHT(rawQuery.getInt(14));
                textInfo.setROTATION(rawQuery.getFloat(15));
                textInfo.setTYPE(rawQuery.getString(16));
                textInfo.setORDER(rawQuery.getInt(17));
                textInfo.setXRotateProg(rawQuery.getInt(18));
                textInfo.setYRotateProg(rawQuery.getInt(19));
                textInfo.setZRotateProg(rawQuery.getInt(20));
                textInfo.setCurveRotateProg(rawQuery.getInt(21));
                textInfo.setFIELD_ONE(rawQuery.getInt(22));
                textInfo.setFIELD_TWO(rawQuery.getString(23));
                textInfo.setTextAlign(rawQuery.getInt(24));
                textInfo.setLockUnlock(rawQuery.getInt(25));
                // If a styling read throws, the remaining styling setters are skipped, but the
                // layer is still added with what was read. Rows created before the upgrade hold
                // NULL in these columns.
                try {
                    textInfo.setShadowOnOff(rawQuery.getInt(26));
                    textInfo.setStrokeType(rawQuery.getInt(27));
                    textInfo.setStrokeOnOff(rawQuery.getInt(28));
                    textInfo.setGradientType(rawQuery.getInt(29));
                    textInfo.setGradientOnOff(rawQuery.getInt(30));
                    textInfo.setIsTextGradientLinerHorizontal(rawQuery.getInt(31));
                    textInfo.setGradientOrientation(rawQuery.getInt(32));
                    textInfo.setGradientRadius(rawQuery.getFloat(33));
                    textInfo.setGradientAngle(rawQuery.getFloat(34));
                    textInfo.setGradientColor(rawQuery.getString(35));
                    textInfo.setTextureOnOff(rawQuery.getInt(36));
                    textInfo.setPatternPath(rawQuery.getString(37));
                    textInfo.setStrokeWidth(rawQuery.getInt(38));
                    textInfo.setStrokeOpacity(rawQuery.getInt(39));
                    textInfo.setStrokeColor(rawQuery.getInt(40));
                    textInfo.setBgGradientColor(rawQuery.getString(41));
                    textInfo.setBgGradientType(rawQuery.getInt(42));
                    textInfo.setBgGradientAngle(rawQuery.getFloat(43));
                    textInfo.setBgGradientRadius(rawQuery.getFloat(44));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                arrayList.add(textInfo);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Writes one COMPONENT_INFO row. SQLite assigns COMP_ID, and the insert result, -1 on failure,
     * is only logged.
     */
    public void insertComponent(ElementInfo elementInfo) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("TEMPLATE_ID", Integer.valueOf(elementInfo.getTEMPLATE_ID()));
        contentValues.put("POS_X", Float.valueOf(elementInfo.getPOS_X()));
        contentValues.put("POS_Y", Float.valueOf(elementInfo.getPOS_Y()));
        contentValues.put("WIDHT", Integer.valueOf(elementInfo.getWIDTH()));
        contentValues.put("HEIGHT", Integer.valueOf(elementInfo.getHEIGHT()));
        contentValues.put("ROTATION", Float.valueOf(elementInfo.getROTATION()));
        contentValues.put("Y_ROTATION", Float.valueOf(elementInfo.getY_ROTATION()));
        contentValues.put("RES_ID", elementInfo.getRES_ID());
        contentValues.put("TYPE", elementInfo.getTYPE());
        contentValues.put("ORDER_", Integer.valueOf(elementInfo.getORDER()));
        contentValues.put("STC_COLOR", Integer.valueOf(elementInfo.getSTC_COLOR()));
        contentValues.put("STC_OPACITY", Integer.valueOf(elementInfo.getSTC_OPACITY()));
        contentValues.put("XROTATEPROG", Integer.valueOf(elementInfo.getXRotateProg()));
        contentValues.put("YROTATEPROG", Integer.valueOf(elementInfo.getYRotateProg()));
        contentValues.put("ZROTATEPROG", Integer.valueOf(elementInfo.getZRotateProg()));
        // STC_SCALE stores the scale progress and FIELD_FOUR stores the lock state; getComponents
        // reads them back at positions 16 and 23.
        contentValues.put("STC_SCALE", Integer.valueOf(elementInfo.getScaleProg()));
        contentValues.put("STKR_PATH", elementInfo.getSTKR_PATH());
        contentValues.put("COLORTYPE", elementInfo.getCOLORTYPE());
        contentValues.put("STC_HUE", Integer.valueOf(elementInfo.getSTC_HUE()));
        contentValues.put("FIELD_ONE", Integer.valueOf(elementInfo.getFIELD_ONE()));
        contentValues.put("FIELD_TWO", elementInfo.getFIELD_TWO());
        contentValues.put("FIELD_THREE", elementInfo.getFIELD_THREE());
        contentValues.put("FIELD_FOUR", Integer.valueOf(elementInfo.getLockUnlock()));
        StringBuilder sb = new StringBuilder();
        sb.append(elementInfo.getPOS_X());
        sb.append(" ,");
        sb.append(elementInfo.getPOS_Y());
        sb.append(" ,");
        sb.append(elementInfo.getWIDTH());
        sb.append(" ,");
        sb.append(elementInfo.getHEIGHT());
        sb.append(" ,");
        sb.append(elementInfo.getROTATION());
        sb.append(" ,");
        sb.append(elementInfo.getY_ROTATION());
        sb.append(" ,");
        sb.append(elementInfo.getRES_ID());
        Log.e("insert sticker", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(writableDatabase.insert("COMPONENT_INFO", null, contentValues));
        Log.e("insert id", sb2.toString());
        writableDatabase.close();
    }

    /**
     * Returns the components of one template whose TYPE equals the given type, in no fixed order
     * because the query has no ORDER BY. Both values are bound as strings: id 7 becomes '7', which
     * matches the TEXT TEMPLATE_ID column directly, and a null type becomes "null". Columns are
     * read by the positions onCreate defines.
     */
    public ArrayList<ElementInfo> getComponents(int templateId, String type) {
        ArrayList<ElementInfo> arrayList = new ArrayList<>();
        String query = "SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID=? AND TYPE = ?";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery(query, new String[]{String.valueOf(templateId), String.valueOf(type)});
        if (rawQuery != null && rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
            do {
                ElementInfo elementInfo = new ElementInfo();
                elementInfo.setCOMP_ID(rawQuery.getInt(0));
                elementInfo.setTEMPLATE_ID(rawQuery.getInt(1));
                elementInfo.setPOS_X(rawQuery.getFloat(2));
                elementInfo.setPOS_Y(rawQuery.getFloat(3));
                elementInfo.setWIDTH(rawQuery.getInt(4));
                elementInfo.setHEIGHT(rawQuery.getInt(5));
                elementInfo.setROTATION(rawQuery.getFloat(6));
                elementInfo.setY_ROTATION(rawQuery.getFloat(7));
                elementInfo.setRES_ID(rawQuery.getString(8));
                elementInfo.setTYPE(rawQuery.getString(9));
                elementInfo.setORDER(rawQuery.getInt(10));
                elementInfo.setSTC_COLOR(rawQuery.getInt(11));
                elementInfo.setSTC_OPACITY(rawQuery.getInt(12));
                elementInfo.setXRotateProg(rawQuery.getInt(13));
                elementInfo.setYRotateProg(rawQuery.getInt(14));
                elementInfo.setZRotateProg(rawQuery.getInt(15));
                elementInfo.setScaleProg(rawQuery.getInt(16));
                elementInfo.setSTKR_PATH(rawQuery.getString(17));
                elementInfo.setCOLORTYPE(rawQuery.getString(18));
                elementInfo.setSTC_HUE(rawQuery.getInt(19));
                elementInfo.setFIELD_ONE(rawQuery.getInt(20));
                elementInfo.setFIELD_TWO(rawQuery.getString(21));
                elementInfo.setFIELD_THREE(rawQuery.getString(22));
                elementInfo.setLockUnlock(rawQuery.getInt(23));
                arrayList.add(elementInfo);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        readableDatabase.close();
        return arrayList;
    }
}
