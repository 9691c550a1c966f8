/*
 * Runs every listed model, and every survey question in the bundled question asset, through four
 * round trips. Each is read with parseJson from a JSONObject, read with parseJsonReader from the
 * same text, and written to and read from a Parcel through its CREATOR. Each result is rendered
 * with formatJson and compared as text with the input. Classes that expose readAllFromDatabase are
 * also inserted into their emptied table with both insert methods and read back. Everything is
 * reached by reflection, so the checks follow each model's own JSON fields. Smaller tests cover
 * sync marking on the three timeline classes and formatJsonFor when a condition is missing.
 */
package com.brivevik.arctripsurvey.models;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;

import com.brivevik.arctripsurvey.CVSApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** J27: every model keeps its values through JSON (object and stream), Parcel and, where it has a table, a database row. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Each class here needs a public no-argument constructor, formatJson, parseJson(JSONObject),
     * parseJsonReader(JsonReader) and a static CREATOR field; otherwise reflection throws and the
     * test fails.
     */
    private static final Class<?>[] MODELS = {DrivingEvent.class, GoogleGeometry.class, GoogleLocation.class,
            GoolgeNearbyPlace.class, GtfsResult.class, GtfsRoute.class, GtfsStop.class, GtfsTimeTable.class, GtfsTrip.class,
            KeyValue.class, LikelyPlaces.class, LocationData.class, LocationStop.class, MyActivity.class, MyLog.class,
            MyTimeline.class, MyTimelineCopy.class, MyTimelineCopy2.class, SurveyCondition.class, SurveyOption.class,
            SurveyQuestionText.class};

    /**
     * The counter is never reset, so every filled value in a run is distinct. A model that swapped
     * or dropped a field would then render different text.
     */
    private int counter;

    /** Gives every value of a model's own JSON a distinct value of the same type. */
    private JSONObject fill(JSONObject template) throws Exception {
        // The template is a fresh model's own formatJson, so its keys and value types set what
        // gets filled.
        JSONObject filled = new JSONObject();
        for (Iterator<String> keys = template.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = template.get(key);
            counter++;
            if (value instanceof String) {
                value = key + "-" + counter;
            } else if (value instanceof Long || value instanceof Integer) {
                value = counter;
            } else if (value instanceof Double) {
                value = counter + 0.25;
            } else if (value instanceof Boolean) {
                value = true;
            } else if (value instanceof JSONObject) {
                value = fill((JSONObject) value);
            } else if (value instanceof JSONArray) {
                // An array becomes a one-element array holding a string. Values of other types,
                // such as JSONObject.NULL, are copied as the template had them.
                value = new JSONArray().put(key + "-" + counter);
            }
            filled.put(key, value);
        }
        return filled;
    }

    @Test
    public void everyModelRoundTripsThroughJsonParcelAndItsTable() throws Exception {
        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        List<Object[]> fixtures = new ArrayList<>();
        for (Class<?> type : MODELS) {
            fixtures.add(new Object[]{type, fill((JSONObject) type.getMethod("formatJson").invoke(type.newInstance()))});
        }
        // Survey questions as the asset gives them, with nested texts, conditions and options.
        JSONArray questions;
        try (Scanner asset = new Scanner(CVSApplication.getInstance().getAssets().open("demographic_question_20190826.json"), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one string.
            questions = new JSONArray(asset.useDelimiter("\\A").next());
        }
        for (int i = 0; i < questions.length(); i++) {
            SurveyQuestion question = new SurveyQuestion();
            question.parseJson(questions.getJSONObject(i));
            // Each question is parsed and re-formatted, so the fixture has formatJson's own shape
            // rather than the asset's raw layout.
            fixtures.add(new Object[]{SurveyQuestion.class, question.formatJson()});
        }

        for (Object[] fixture : fixtures) {
            Class<?> type = (Class<?>) fixture[0];
            JSONObject json = (JSONObject) fixture[1];
            // The comparison is by text, so it also needs formatJson to write keys in the same
            // order each time.
            String expected = json.toString();

            Object model = type.newInstance();
            type.getMethod("parseJson", JSONObject.class).invoke(model, json);
            assertEquals(type.getSimpleName() + " JSON", expected, format(model));

            Object streamed = type.newInstance();
            // The reader is built on the expected text rather than the object, to exercise the
            // streaming parser.
            type.getMethod("parseJsonReader", JsonReader.class).invoke(streamed, new JsonReader(new StringReader(expected)));
            assertEquals(type.getSimpleName() + " JSON stream", expected, format(streamed));

            Parcel parcel = Parcel.obtain();
            ((Parcelable) model).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Object unparcelled = ((Parcelable.Creator<?>) type.getField("CREATOR").get(null)).createFromParcel(parcel);
            parcel.recycle();
            assertEquals(type.getSimpleName() + " Parcel", expected, format(unparcelled));

            // A null result means the model has no table, and the database check is skipped.
            Method readAll = findMethod(type, "readAllFromDatabase", SQLiteDatabase.class);
            if (readAll != null) {
                for (String insert : new String[]{"insertIntoDatabase", "insertIntoDatabaseWithStatement"}) {
                    // The table is emptied before each insert method so readAll must return
                    // exactly the one row just written.
                    db.delete((String) type.getField("TABLE_NAME").get(null), null, null);
                    if (insert.equals("insertIntoDatabase")) {
                        type.getMethod(insert, SQLiteDatabase.class, boolean.class).invoke(model, db, false);
                    } else {
                        type.getMethod(insert, SQLiteDatabase.class).invoke(model, db);
                    }
                    List<?> rows = (List<?>) readAll.invoke(null, db);
                    assertEquals(type.getSimpleName() + " " + insert, 1, rows.size());
                    JSONObject saved = new JSONObject(format(model)); // as the insert left it (flags it sets)
                    // The expected _id is taken from the row read back, so only the model's other
                    // fields must match the stored row.
                    saved.put("_id", type.getMethod("get_id").invoke(rows.get(0)));
                    assertEquals(type.getSimpleName() + " " + insert, saved.toString(), format(rows.get(0)));
                }
            }
        }
    }

    @Test
    public void timelineModelsMarkTheirOwnRowSynced() throws Exception {
        SQLiteDatabase db = CVSApplication.getInstance().getDatabase();
        for (Class<?> type : new Class<?>[]{MyTimeline.class, MyTimelineCopy.class, MyTimelineCopy2.class}) {
            Object row = type.newInstance();
            // The row id returned by insertIntoDatabase goes straight to set_id, which the later
            // sync update needs.
            type.getMethod("set_id", long.class).invoke(row, type.getMethod("insertIntoDatabase", SQLiteDatabase.class, boolean.class).invoke(row, db, false));
            type.getMethod("setServerId", long.class).invoke(row, 42L);
            // The sync update is expected to report 1 for this one row, and then the row read back
            // must show synced with server id 42.
            assertEquals(type.getSimpleName(), 1L, type.getMethod("markAsSyncIntoDatabase", SQLiteDatabase.class, boolean.class).invoke(row, db, true));
            Object saved = ((List<?>) type.getMethod("readAllFromDatabase", SQLiteDatabase.class).invoke(null, db)).get(0);
            assertEquals(type.getSimpleName(), true, type.getMethod("isSynced").invoke(saved));
            assertEquals(type.getSimpleName(), 42L, type.getMethod("getServerId").invoke(saved));
            // The table is cleared after each class, so each class's readAll().get(0) is that
            // class's own row.
            db.delete(MyTimeline.TABLE_NAME, null, null);
        }
    }

    @Test
    public void formatJsonForLeavesOutAMissingCondition() throws Exception {
        // On new models whose condition is not set, asking only for that field yields an empty
        // object rather than a null entry.
        assertEquals("{}", new SurveyOption().formatJsonFor(new String[]{"visibility"}).toString());
        assertEquals("{}", new SurveyQuestionText().formatJsonFor(new String[]{"condition"}).toString());
    }

    private static String format(Object model) throws Exception {
        return model.getClass().getMethod("formatJson").invoke(model).toString();
    }

    /**
     * getMethod finds only public methods, inherited ones included. A missing method gives null
     * here instead of an exception, so callers can probe optional members.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... params) {
        try {
            return type.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
