/*
 * Loads comma-separated GTFS text assets into the app database through model objects, using one
 * lazily created shared instance. importGtfsRoute opens the asset named by the type plus
 * ".cvs.txt" and skips its header line. It splits each remaining line on commas and passes the
 * fields to the row method chosen by type, which builds a GtfsRoute, GtfsStop, GtfsTrip or
 * GtfsTimeTable and inserts it. Rows go into transactions on the database shared through
 * CVSApplication, committed every 10000 lines and once more at the end.
 */
package com.brivevik.arctripsurvey.database;

import android.util.Log;

import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.models.GtfsRoute;
import com.brivevik.arctripsurvey.models.GtfsStop;
import com.brivevik.arctripsurvey.models.GtfsTimeTable;
import com.brivevik.arctripsurvey.models.GtfsTrip;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CVSAssetImporter {
    private static CVSAssetImporter instance;

    private CVSAssetImporter(){}
    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CVSAssetImporter getInstance(){
        if(instance == null)
            instance = new CVSAssetImporter();
        return instance;
    }

    /**
     * Each type value is both the asset file prefix and the switch key; for example TYPE_STOP
     * reads stops.cvs.txt.
     */
    public static final String TYPE_ROUTE = "routes";
    public static final String TYPE_STOP = "stops";
    public static final String TYPE_TRIP = "trips";
    public static final String TYPE_TIMETABLE = "stop_times";

    public void importGtfsRoute(String type) throws Exception{
        Log.v("TESTV", "importGtfsRoute - start - " + type);

        InputStream inputStream = null;
        try {
            inputStream = CVSApplication.getInstance().getAssets().open(type + ".cvs.txt");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset is rethrown before any transaction is begun.
            throw e;
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

        try{
            boolean hasHeader = true;
            String line;
            int count = 0;
            String[] fields;

            CVSApplication.getInstance().getDatabase().beginTransaction();
            while ((line = input.readLine()) != null){
                if(hasHeader){
                    hasHeader = false;
                    continue;
                }
                // Fields come from a plain comma split, so the index-based row methods below rely
                // on values that contain no commas.
                fields = line.split(",");
                // A type outside the four constants matches no case, so its lines are read and
                // counted but nothing is inserted.
                switch (type){
                    case TYPE_ROUTE:
                        importRoute(fields);
                        break;
                    case TYPE_STOP:
                        importStop(fields);
                        break;
                    case TYPE_TRIP:
                        importTrip(fields);
                        break;
                    case TYPE_TIMETABLE:
                        importTimeTable(fields);
                        break;
                }
                count++;
                // Commits the open transaction and begins a new one every 10000 rows; for example,
                // 25000 rows commit at 10000 and 20000, and the last 5000 commit after the loop.
                if(count % 10000 == 0){
                    CVSApplication.getInstance().getDatabase().setTransactionSuccessful();
                    CVSApplication.getInstance().getDatabase().endTransaction();
                    CVSApplication.getInstance().getDatabase().beginTransaction();
                }
            }
            CVSApplication.getInstance().getDatabase().setTransactionSuccessful();
            CVSApplication.getInstance().getDatabase().endTransaction();
        } catch (Exception e) {
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch (Exception ex){}//just clean up
            }
            // Ending without setTransactionSuccessful rolls back only the current batch; batches
            // committed before the failure stay in the tables.
            CVSApplication.getInstance().getDatabase().endTransaction();
            throw e;
        }

        if(inputStream != null){
            try {
                inputStream.close();
            }catch (Exception ex){}//just clean up
        }

        Log.v("TESTV", "importGtfsRoute - end - " + type);
    }

    private void importRoute(String[] fields){
        GtfsRoute gtfsRoute = new GtfsRoute();

        gtfsRoute.setRouteId(fields[0]);
        gtfsRoute.setRouteShortName(fields[1]);
        // Drops the first and last characters, so a quoted "Main Line" becomes Main Line; a field
        // shorter than two characters throws StringIndexOutOfBoundsException.
        gtfsRoute.setRouteLongName(fields[2].substring(1, fields[2].length() - 1));

        gtfsRoute.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
    }

    private void importStop(String[] fields) throws Exception{
        double lat = Double.parseDouble(fields[4]);
        double lon = Double.parseDouble(fields[5]);
        // The divisor equals 6378137 × π / 180, about 111319.5, which turns the offset of 50 into
        // degrees: 50 / 111319.5 ≈ 0.000449.
        double latEarth = 6378137 * Math.PI/180;
        double latOffset = 50;
        // The longitude offset is scaled by 1 / cos(latitude); at lat 40 it is 50 / 0.766 ≈ 65.3,
        // giving about ±0.000586 degrees of longitude against ±0.000449 of latitude.
        double lonOffset = latOffset / Math.cos(Math.PI * lat / 180);
        double latStart = lat - latOffset / latEarth;
        double lonStart = lon - lonOffset / latEarth;
        double latEnd = lat + latOffset / latEarth;
        double lonEnd = lon + lonOffset / latEarth;


        GtfsStop gtfsStop = new GtfsStop();
        gtfsStop.setStopId(fields[0]);
        gtfsStop.setStopName(fields[2]);
        gtfsStop.setStopLat(lat);
        gtfsStop.setStopLon(lon);
        gtfsStop.setStopLatStart(latStart);
        gtfsStop.setStopLonStart(lonStart);
        gtfsStop.setStopLatEnd(latEnd);
        gtfsStop.setStopLonEnd(lonEnd);

        gtfsStop.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
    }

    private void importTrip(String[] fields) throws Exception{
        GtfsTrip gtfsTrip = new GtfsTrip();
        // Assumed column order is route id first, trip id third, then headsign and direction.
        gtfsTrip.setTripId(fields[2]);
        gtfsTrip.setRouteId(fields[0]);
        gtfsTrip.setTripHeadsign(fields[3]);
        gtfsTrip.setDirectionId(fields[4]);

        gtfsTrip.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
    }

    private void importTimeTable(String[] fields) throws Exception{
        GtfsTimeTable gtfsTimeTable = new GtfsTimeTable();
        // Assumed column order is trip id, arrival, departure, stop id, then stop sequence.
        gtfsTimeTable.setTripId(fields[0]);
        gtfsTimeTable.setStopId(fields[3]);
        // A non-numeric sequence throws NumberFormatException, which aborts the import and rolls
        // back the current batch.
        gtfsTimeTable.setStopSequence(Integer.parseInt(fields[4]));
        gtfsTimeTable.setArrivalTime(CommonUtil.getMillisFromEpoch(fields[1]));
        gtfsTimeTable.setDepartureTime(CommonUtil.getMillisFromEpoch(fields[2]));

        gtfsTimeTable.insertIntoDatabase(CVSApplication.getInstance().getDatabase(), true);
    }
}
