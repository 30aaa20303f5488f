/*
 * Shows the status of one train run at the journey station. onCreate reads the extras, shows a
 * provisional header and starts performBackgroundTask with the train number and start date. On a
 * background thread the task calls the service, decrypts the hex "jsonIn" payload and fills a
 * FullTrainRunningDTO. onPostExecute, on the UI thread, then either turns the journey station's
 * stop into label/value rows in statusData or shows the server's alert message. The save menu
 * stores whatever names the last load left in the fields.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Spot your train: the status of one run of a train at the journey station (scheduled and
 * expected times, delays, platform and the last reported position), taken from the run's full
 * running (ShowFullRunJson, the request FullRunningActivity sends). Started by TrainActivity with
 * trnNo, jStn, dType, sr, jdt, startDate and stnlistMap; dType and startDate both hold the run's
 * start date. Its menu saves the journey for TrainActivity's saved journeys list.
 */
public class SpotTrainActivity extends BaseActivity {

    private String trnNo, jStn, sr, jdt, startDate;
    /**
     * These stay "" until the running loads, so a journey saved before then is stored without a
     * train name.
     */
    private String trnName = "", trnNameHindi = "";
    private TextView spotTrain, spotStation;
    private ListView statusList;
    /**
     * Shared by addRow, which appends to it, and TrainBinderData, which displays it.
     */
    List<HashMap<String, String>> statusData;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_train);
        setTitle(R.string.title_activity_train);

        Intent i = getIntent();
        trnNo = i.getStringExtra("trnNo");
        jStn = i.getStringExtra("jStn");
        sr = i.getStringExtra("sr");
        jdt = i.getStringExtra("jdt");
        // An explicit startDate takes precedence over dType.
        startDate = i.getStringExtra("startDate");
        // OnMapsActivity sends the start date as dType only.
        if (startDate == null)
            startDate = i.getStringExtra("dType");

        spotTrain = (TextView) findViewById(R.id.spotTrain);
        spotStation = (TextView) findViewById(R.id.spotStation);
        statusList = (ListView) findViewById(R.id.status_list);

        spotTrain.setText(trnNo);
        // This provisional header shows the raw station code; onPostExecute replaces it with the
        // name once the journey station is found.
        spotStation.setText(jStn + " | " + Utility.toLocalMonth(getResources(), jdt));

        statusData = new ArrayList<HashMap<String, String>>();
        // An empty adapter is set up front, so the list exists while the request runs.
        statusList.setAdapter(new TrainBinderData(this, statusData));

        // The argument order matters: doInBackground reads params[0] as the train number and
        // params[1] as the start date.
        new performBackgroundTask().execute(trnNo, startDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.spot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_journey) {
            DBHelper db = new DBHelper(this);
            try {
                // The database is closed in finally, even if the save throws.
                db.SaveJourney(trnNo, trnName, trnNameHindi, jStn, jdt, startDate, sr);
            } finally {
                db.close();
            }
            Toast.makeText(this, getString(R.string.spot_journey_saved), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<FullTrainRunningDTO>> {

        private ProgressDialog dialog = new ProgressDialog(SpotTrainActivity.this);

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.please_wait));
            // Touches outside the dialog do not dismiss it while the request runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected AsyncTaskResult<FullTrainRunningDTO> doInBackground(String... params) {
            String inputPara = "service=TrainRunningMob&subService=ShowFullRunJson&trainNo=" + params[0]
                    + "&startDate=" + params[1];
            FullTrainRunningDTO dto = new FullTrainRunningDTO();
            ServiceResponse svcResp = new ServiceResponse();
            try {
                Utility.callRESTAPIWebService(svcResp, inputPara, "", SpotTrainActivity.this);
                String hashReq = "";
                // Only an HTTP 200 with a body is parsed; any other answer leaves hashReq empty,
                // and the DTO goes back unfilled.
                if (svcResp.getRespCode() == HttpURLConnection.HTTP_OK && svcResp.getRespJSONStr() != null)
                    hashReq = svcResp.getRespJSONStr();

                if (!hashReq.equals("")) {
                    String jsonIn = (String) new JSONObject(hashReq).get("jsonIn");
                    if (!jsonIn.equals("")) {
                        // The hex text is turned into bytes and then into a String, and decrypted
                        // with the app's AES key and IV before it is parsed as JSON.
                        jsonIn = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonIn)));
                        JSONObject json = new JSONObject(jsonIn);
                        dto.setAlertMsg(json.getString("AlertMsg"));
                        dto.setAlertMsgHindi(json.getString("AlertMsgHindi"));

                        // A non-empty AlertMsg means the server sent a message instead of the
                        // running; the train and stations are then left unset, and onPostExecute
                        // shows the message.
                        if (dto.getAlertMsg().equals("")) {
                            Train trn = new Train();
                            trn.setTrainNumber(json.getString("TN"));
                            trn.setTrainName(json.getString("TNM"));
                            trn.setTrainHindiName(json.getString("TNH"));
                            dto.setTrain(trn);
                            TrainRunningClass trc = new TrainRunningClass();
                            trc.setLastUpdate(json.getString("LASTUPD"));
                            dto.setTrnRunCls(trc);

                            ArrayList<Station> stns = new ArrayList<Station>();
                            JSONArray arr = (JSONArray) json.get("STNS");
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject s = (JSONObject) arr.get(j);
                                Station stn = new Station();
                                stn.setSr(s.getString("Sr"));
                                stn.setStationCode(s.getString("SC"));
                                stn.setStationName(s.getString("SN"));
                                stn.setStationHindiName(s.getString("SHN"));
                                stn.setSTA(s.getString("STA"));
                                stn.setETA(s.getString("ETA"));
                                stn.setDelayArr(s.getString("DARR"));
                                stn.setSTD(s.getString("STD"));
                                stn.setETD(s.getString("ETD"));
                                stn.setDelayDep(s.getString("DDEP"));
                                // Only PF is optional. Every other getString throws on a missing
                                // key, which lands in the catch and becomes an error result.
                                stn.setPF(s.has("PF") ? s.getString("PF") : "");
                                stns.add(stn);
                            }
                            dto.setFullRunningStns(stns);
                        }
                    }
                }
                return new AsyncTaskResult<FullTrainRunningDTO>(dto);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, decryption or JSON, is returned as an error
                // result, and onPostExecute turns it into a toast.
                return new AsyncTaskResult<FullTrainRunningDTO>(e);
            }
        }

        protected void onPostExecute(AsyncTaskResult<FullTrainRunningDTO> result) {
            try {
                // The dialog is dismissed first, so it closes on the success, alert and error
                // paths alike.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result.getError() != null) {
                    Toast.makeText(SpotTrainActivity.this, getString(R.string.some_problem_try_later),
                            Toast.LENGTH_LONG).show();
                } else if (result.result.AlertMsg.equals("")) {
                    // The locale string resource decides the language: "hi" selects the Hindi
                    // names and messages.
                    boolean hindi = getString(R.string.locale).equals("hi");
                    trnName = result.result.getTrain().getTrainName();
                    trnNameHindi = result.result.getTrain().getTrainHindiName();
                    spotTrain.setText(result.result.getTrain().getTrainNumber() + " "
                            + (hindi ? Html.fromHtml(trnNameHindi) : trnName));

                    // Cleared before the journey station's rows are added.
                    statusData.clear();
                    for (Station stn : result.result.getFullRunningStns()) {
                        // Only the first stop whose code equals jStn is used, and the loop breaks
                        // after it. If no stop matches, the list holds only the last-position row
                        // and the header keeps its provisional text.
                        if (!stn.getStationCode().equals(jStn))
                            continue;
                        spotStation.setText((hindi ? Html.fromHtml(stn.getStationHindiName())
                                : CaseManipulation.toCamelCase(stn.getStationName()))
                                + " (" + jStn + ") | " + Utility.toLocalMonth(getResources(), jdt));
                        // "Source" in STA marks the origin, so its arrival rows are skipped;
                        // "Destination" in STD likewise skips the departure rows. At a source
                        // station the list is: scheduled, expected and delay departure, platform
                        // when known, then last position.
                        if (!stn.getSTA().equals("Source")) {
                            addRow(getString(R.string.spot_sch_arr), Utility.toLocalMonth(getResources(), stn.getSTA()));
                            addRow(getString(R.string.spot_exp_arr), Utility.toLocalMonth(getResources(), stn.getETA()));
                            addRow(getString(R.string.spot_delay_arr), delayText(stn.getDelayArr()));
                        }
                        if (!stn.getSTD().equals("Destination")) {
                            addRow(getString(R.string.spot_sch_dep), Utility.toLocalMonth(getResources(), stn.getSTD()));
                            addRow(getString(R.string.spot_exp_dep), Utility.toLocalMonth(getResources(), stn.getETD()));
                            addRow(getString(R.string.spot_delay_dep), delayText(stn.getDelayDep()));
                        }
                        if (!stn.getPF().equals(""))
                            addRow(getString(R.string.spot_platform), stn.getPF());
                        break;
                    }
                    // The last reported position is added whether or not the journey station was
                    // found.
                    addRow(getString(R.string.spot_last_position), result.result.getTrnRunCls().getLastUpdate());
                    statusList.setAdapter(new TrainBinderData(SpotTrainActivity.this, statusData));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpotTrainActivity.this);
                    // Picks the Hindi message, rendered through Html, when the locale is "hi".
                    builder.setMessage(getString(R.string.locale).equals("hi") ?
                            Html.fromHtml(result.result.getAlertMsgHindi()) : result.result.getAlertMsg())
                            .setTitle(getString(R.string.message));
                    AlertDialog alert = builder.create();
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
            } catch (Exception e) {
                // Any exception while building the screen is only printed; the list stays as it
                // was.
                e.printStackTrace();
            }
        }
    }

    private void addRow(String label, String value) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put(TrainBinderData.KEY_VAR, label);
        // Each row is a map with a label under KEY_VAR and a value under KEY_VAL, the keys
        // TrainBinderData reads.
        row.put(TrainBinderData.KEY_VAL, value);
        statusData.add(row);
    }

    // "No Delay" and "On Time" show as no delay; a time or minutes as "1h 25m".
    private String delayText(String delay) {
        // Other text goes to Utility.getDelayMinHr.
        if (delay.equals("No Delay") || delay.equals("On Time"))
            return getString(R.string.spot_no_delay);
        return Utility.getDelayMinHr(delay);
    }
}
