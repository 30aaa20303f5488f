/*
 * Fills each row of a RecyclerView with one station of a train's running schedule. Per-station
 * times, delays, platform and coach data come from the Station list, and train-wide status comes
 * from a shared TrainRunningClass. onBindViewHolder hands the row's Station and its position to
 * ViewHolder.bind, which also reads the neighbouring rows so that diversion markers and the
 * current-position banner land between the right pair of stations. Divert and coach clicks go back
 * to the host through OnItemClickListener, and the last row gets a freshly built banner ad.
 * getNtesDelay and getHHMM_Full turn a delay in minutes into display text.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

public class FullRunningAdapter extends RecyclerView.Adapter<FullRunningAdapter.ViewHolder> {
    /**
     * Rows are read by index, including position plus and minus one during bind, so the list's
     * order decides where diversion and current-position markers appear; the list is held as
     * passed in.
     */
    private ArrayList<Station> listdata;
    Activity context;
    private OnItemClickListener listener;
    /**
     * Train-wide status read on every bind: diversion serials, the last reported event, next
     * stations, delay and coach-position flags.
     */
    private TrainRunningClass trainRunCls;

    /**
     * The activity supplies resources, locale strings and the context for the ad view; listener
     * receives the divert and coach clicks of every row.
     */
    public FullRunningAdapter(Activity context, ArrayList<Station> l, Train train, TrainRunningClass trainRunCls, OnItemClickListener listener) {
        this.listdata = l;
        this.context = context;
        this.trainRunCls = trainRunCls;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View listItem = layoutInflater.inflate(R.layout.full_run_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bind also needs the position to look at the stations before and after this one.
        holder.bind(listdata.get(position), position);
    }


    @Override
    public int getItemCount() {
        return listdata.size();

    }

    /**
     * Caches the row's views once per inflated row; because rows are recycled, bind sets
     * visibility, text and background on each path so nothing from a previously shown station
     * stays visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sta, eta, std, etd, stn_name, stn_code, lastStn, lastUpd, updTime, upStn, upStnHead;
        public LinearLayout lastLay, adLay;
        public TextView delArr, delDep, dist;
        public View trackLay, currStn;
        public ImageView currImg;
        public TextView pf, chPos;
        public View stnled;
        public ImageView chImg;
        public LinearLayout divStnFromLay, divStnToLay;
        public TextView divBtn, divbtnT, exmsg;
        public View divtrack, divImg;
        public TextView divPos;
        public View divtrackT, divImgT;
        public TextView exmsgT;
        public TextView divMsg, divMsgBtn;

        /**
         * Every id must exist in full_run_row, since bind uses these views without null checks.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            this.sta = (TextView) itemView.findViewById(R.id.sta);
            this.eta = (TextView) itemView.findViewById(R.id.eta);
            this.std = (TextView) itemView.findViewById(R.id.std);
            this.etd = (TextView) itemView.findViewById(R.id.etd);
            this.stn_name = (TextView) itemView.findViewById(R.id.stn_name);
            this.stn_code = (TextView) itemView.findViewById(R.id.stn_code);
            this.lastStn = (TextView) itemView.findViewById(R.id.lastStn);
            this.lastUpd = (TextView) itemView.findViewById(R.id.lastUpd);
            this.updTime = (TextView) itemView.findViewById(R.id.updTime);
            this.upStn = (TextView) itemView.findViewById(R.id.upStn);
            this.upStnHead = (TextView) itemView.findViewById(R.id.upStnHead);
            this.lastLay = (LinearLayout) itemView.findViewById(R.id.lastLay);
            this.adLay = (LinearLayout) itemView.findViewById(R.id.adLay);
            this.delArr = (TextView) itemView.findViewById(R.id.dela);
            this.delDep = (TextView) itemView.findViewById(R.id.deld);
            this.dist = (TextView) itemView.findViewById(R.id.dist);
            this.trackLay = itemView.findViewById(R.id.tracklay);
            this.currStn = itemView.findViewById(R.id.curStn);
            this.currImg = (ImageView) itemView.findViewById(R.id.currImg);
            this.pf = (TextView) itemView.findViewById(R.id.pf);
            this.chPos = (TextView) itemView.findViewById(R.id.chPosBtn);
            this.stnled = itemView.findViewById(R.id.stnled);
            this.chImg = (ImageView) itemView.findViewById(R.id.chImg);
            this.divStnFromLay = (LinearLayout) itemView.findViewById(R.id.divStnFromLay);
            this.divStnToLay = (LinearLayout) itemView.findViewById(R.id.divStnToLay);
            this.divBtn = (TextView) itemView.findViewById(R.id.divbtn);
            this.divbtnT = (TextView) itemView.findViewById(R.id.divbtnT);
            this.exmsg = (TextView) itemView.findViewById(R.id.exmsg);
            this.divtrack = itemView.findViewById(R.id.divtrack);
            this.divImg = itemView.findViewById(R.id.divImg);
            this.divPos = (TextView) itemView.findViewById(R.id.divPos);
            this.divtrackT = itemView.findViewById(R.id.divtrackT);
            this.divImgT = itemView.findViewById(R.id.divImgT);
            this.exmsgT = (TextView) itemView.findViewById(R.id.exmsgT);
            this.divMsg = (TextView) itemView.findViewById(R.id.divMsg);
            this.divMsgBtn = (TextView) itemView.findViewById(R.id.divMsgBtn);


        }

        /**
         * myStn is captured by the click listeners set here, so a click reports the station the
         * row showed when its listener was set.
         */
        public void bind(final Station myStn, int position) {

            Bitmap originalBitmap = null;
            Drawable drawable = null;
            // The track bitmap is decoded on every bind and reused below for the red diversion
            // tracks and the current-position track, each wrapped in a new BitmapDrawable and
            // tinted separately.
            originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.track_10);
            drawable = new BitmapDrawable(context.getResources(), originalBitmap);
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            // A station counts as cancelled only when both ETA and ETD read "CANCEL"; its track
            // segment is then tinted red instead of dark_bg. The same both-cancelled test recurs
            // for the platform, the divert message and the station dot.
            if (myStn.getETA().equals("CANCEL") && myStn.getETD().equals("CANCEL")) {
                ((BitmapDrawable) drawable).setTint(context.getResources().getColor(R.color.RED));
            } else
                ((BitmapDrawable) drawable).setTint(context.getResources().getColor(R.color.dark_bg));

            trackLay.setBackground(drawable);


            //diverted stations

            if (trainRunCls.isDiverted == 1) {

                //From Station
                if ((position < (listdata.size() - 1)) && (listdata.get(position + 1).getSrWTT() > trainRunCls.getDivertFromSr())
                        && (trainRunCls.getDivertFromSr() >= myStn.getSrWTT())) {
                    // Reached when divertFromSr lies in [this SrWTT, next SrWTT), and never on the
                    // last row; with serials 10 and 20 and divertFromSr 15, the marker sits under
                    // the row with 10. With serials ascending down the list, only one row can
                    // match.
                    divStnFromLay.setVisibility(View.VISIBLE);
                    exmsg.setText(trainRunCls.getExcpMsg());
                    // The current position is shown under the diversion marker unless the train
                    // has reached the last station of its route; the Hindi text is used when the
                    // locale resource is "hi".
                    if (!trainRunCls.isLastStationInRouteFlag()) {
                        if (context.getResources().getString(R.string.locale).equals("hi"))
                            divPos.setText(trainRunCls.getLastUpdateHindi());
                        else
                            divPos.setText(trainRunCls.getLastUpdate());
                        divPos.setVisibility(View.VISIBLE);
                    } else
                        divPos.setVisibility(View.GONE);

                    Drawable drawable1 = new BitmapDrawable(context.getResources(), originalBitmap);
                    ((BitmapDrawable) drawable1).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    ((BitmapDrawable) drawable1).setTint(context.getResources().getColor(R.color.RED));
                    divtrack.setBackground(drawable1);

                    // Replaced on each bind so the click reports the station this row now shows.
                    divBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDivertItemClick(myStn);
                        }
                    });

                } else
                    divStnFromLay.setVisibility(View.GONE);

                //To Station
                if ((position > 0) && (trainRunCls.getDivertToSr() > listdata.get(position - 1).getSrWTT())
                        && (trainRunCls.getDivertToSr() <= myStn.getSrWTT())) {
                    // Mirror of the From test on the other side: divertToSr must lie in (previous
                    // SrWTT, this SrWTT], never on the first row. With previous 30, this 40 and
                    // divertToSr 35, the rejoin marker is shown above the row with 40.
                    divStnToLay.setVisibility(View.VISIBLE);
                    exmsgT.setText(trainRunCls.getExcpMsg());
                    // The exception message is set but kept hidden at the rejoin point; it is
                    // visible only at the From marker.
                    exmsgT.setVisibility(View.GONE);
                    Drawable drawable1 = new BitmapDrawable(context.getResources(), originalBitmap);
                    ((BitmapDrawable) drawable1).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    ((BitmapDrawable) drawable1).setTint(context.getResources().getColor(R.color.RED));
                    divtrackT.setBackground(drawable1);

                    divbtnT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDivertItemClick(myStn);
                        }
                    });
                } else
                    divStnToLay.setVisibility(View.GONE);

            } else {
                // Both markers are hidden explicitly so a recycled row never keeps them from a
                // diverted train.
                divStnFromLay.setVisibility(View.GONE);
                divStnToLay.setVisibility(View.GONE);
            }


            // Times are cut to their first six characters and trimmed, so a value such as "10:45
            // ..." shows as "10:45". Any time string other than "Source" must have at least six
            // characters, or substring throws.
            sta.setText(myStn.getSTA().equals("Source") ? "SRC" : myStn.getSTA().substring(0, 6).trim());
            // Arrival cases in order: cancelled, non-reporting (DClassFlag and ETA_UA_FLAG both
            // 1), or a normal time. The cancelled and non-reporting cases hide the delay badge.
            if (myStn.getETA().equals("CANCEL")) {
                eta.setText(myStn.getETA().substring(0, 6).trim());
                eta.setTextColor(context.getResources().getColor(R.color.red));
                delArr.setVisibility(View.GONE);
            } else if (myStn.getDClassFlag() == 1 && myStn.getETA_UA_FLAG() == 1) {
                eta.setText("Non-Reporting Station");
                eta.setTextColor(context.getResources().getColor(R.color.red));
                delArr.setVisibility(View.GONE);
            } else {
                if (myStn.getETA().equals("CANCEL")) {
                    eta.setText(myStn.getETA().substring(0, 6).trim());
                    eta.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    // "Source" becomes "SRC" and ETA_UA_FLAG 1 gives "--". Otherwise the time gets
                    // a trailing "*" until isArrived is set, so "10:45" shows as "10:45*" while
                    // still expected.
                    eta.setText(myStn.getETA().equals("Source") ? "SRC" : (myStn.getETA_UA_FLAG() == 1 ? "--" : myStn.getETA().substring(0, 6).trim() + (myStn.isArrived ? "" : "*")));


                    // Text colour uses contains, so any delay string holding "No Delay" or "On
                    // Time" is green; "Source" is neutral and everything else is red.
                    if (myStn.getDelayArr().equals("Source") || myStn.getETA().equals("Source")) {
                        eta.setTextColor(context.getResources().getColor(R.color.dark));
                    } else if (myStn.getDelayArr().contains("No Delay") || myStn.getDelayArr().contains("On Time")) {
                        eta.setTextColor(context.getResources().getColor(R.color.green_new));
                    } else
                        eta.setTextColor(context.getResources().getColor(R.color.red));
                }
                if (myStn.getETA().equals("Source")) {
                    delArr.setVisibility(View.GONE);
                } else {
                    // The badge text is set even when the next check hides it for ETA_UA_FLAG 1.
                    delArr.setText(Utility.getDelayMinHr(myStn.getDelayArr()));

                    if (myStn.getETA().equals("CANCEL") || myStn.getETA_UA_FLAG() == 1)
                        delArr.setVisibility(View.GONE);
                    else
                        delArr.setVisibility(View.VISIBLE);
                }
                // Unlike the text colour, the badge background needs an exact "No Delay" or "On
                // Time" to be green. The source row skips this step because its badge is already
                // hidden.
                if (!myStn.getETA().equals("Source") && !myStn.getETA().equals("CANCEL"))
                    delArr.setBackground((myStn.getDelayArr().equals("No Delay") || myStn.getDelayArr().equals("On Time")) ? context.getResources().getDrawable(R.drawable.round_green_fill) : context.getResources().getDrawable(R.drawable.round_red_fill));

            }

            // The departure side repeats the arrival logic with "Destination" as its marker.
            // "DSTN" replaces the time, isDeparted controls the "*", ETD_UA_FLAG gives "--" and
            // hides the badge, and getDelayDep drives the colours.
            std.setText(myStn.getSTD().equals("Destination") ? "DSTN" : myStn.getSTD().substring(0, 6).trim());


            if (myStn.getETD().equals("CANCEL")) {
                etd.setText(myStn.getETD().substring(0, 6).trim());
                etd.setTextColor(context.getResources().getColor(R.color.red));
                delDep.setVisibility(View.GONE);
            } else if (myStn.getDClassFlag() == 1 && myStn.getETD_UA_FLAG() == 1) {
                etd.setText("Non-Reporting Station");
                etd.setTextColor(context.getResources().getColor(R.color.red));
                delDep.setVisibility(View.GONE);
            } else {
                if (myStn.getETD().equals("CANCEL")) {
                    etd.setText(myStn.getETD().substring(0, 6).trim());
                    etd.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    etd.setText(myStn.getETD().equals("Destination") ? "DSTN" : (myStn.getETD_UA_FLAG() == 1 ? "--" : myStn.getETD().substring(0, 6).trim() + (myStn.isDeparted ? "" : "*")));


                    if (myStn.getDelayDep().equals("Destination") || myStn.getETD().equals("Destination")) {
                        etd.setTextColor(context.getResources().getColor(R.color.dark));
                    } else if (myStn.getDelayDep().contains("No Delay") || myStn.getDelayDep().contains("On Time")) {
                        etd.setTextColor(context.getResources().getColor(R.color.green_new));
                    } else
                        etd.setTextColor(context.getResources().getColor(R.color.red));
                }

                if (myStn.getETD().equals("Destination")) {
                    delDep.setVisibility(View.GONE);
                } else {
                    delDep.setText(Utility.getDelayMinHr(myStn.getDelayDep()));

                    if (myStn.getETD().equals("CANCEL") || myStn.getETD_UA_FLAG() == 1)
                        delDep.setVisibility(View.GONE);
                    else
                        delDep.setVisibility(View.VISIBLE);
                }

                if (!myStn.getETD().equals("Destination") && !myStn.getETD().equals("CANCEL"))
                    delDep.setBackground((myStn.getDelayDep().equals("No Delay") || myStn.getDelayDep().equals("On Time")) ? context.getResources().getDrawable(R.drawable.round_green_fill) : context.getResources().getDrawable(R.drawable.round_red_fill));
            }

            stn_code.setText(myStn.getStationCode());

            // The platform is hidden for cancelled stations and when no platform is given.
            // Otherwise it reads, for example, " PF 3*", and the "*" drops once the train has
            // arrived at or departed from the station.
            if ((myStn.getETA().equals("CANCEL") && myStn.getETD().equals("CANCEL")) || (myStn.getPF().equals("")))
                pf.setVisibility(View.GONE);
            else {
                pf.setText(" PF " + myStn.getPF() + ((myStn.isArrived || myStn.isDeparted) ? "" : "*"));
                pf.setVisibility(View.VISIBLE);
            }

            // Three exclusive outcomes keep the divert message and the coach controls from showing
            // together. A cancelled station of a diverted train offers the divert details, a
            // station with composition data offers the coach position, and every other row hides
            // all four views.
            if ((trainRunCls.isDiverted == 1) && (myStn.getETA().equals("CANCEL") && myStn.getETD().equals("CANCEL"))) {
                chPos.setVisibility(View.GONE);
                chImg.setVisibility(View.GONE);
                divMsg.setVisibility(View.VISIBLE);
                divMsgBtn.setVisibility(View.VISIBLE);
                divMsgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDivertItemClick(myStn);
                    }
                });

            } else if (trainRunCls.coachPositionFlag && trainRunCls.showCoachPositionFlag && ((myStn.getStationCode().equals(trainRunCls.getSource()) && myStn.getDepartureComposition().size() > 0) || (myStn.getStationCode().equals(trainRunCls.getDestination()) && myStn.getArrivalComposition().size() > 0)
                    || (myStn.getArrivalComposition().size() > 0 && myStn.getDepartureComposition().size() > 0))) {
                // Coach position is offered only while both train flags are true and the station
                // has composition data: departure data at the source, arrival data at the
                // destination, or both kinds at any station.
                divMsg.setVisibility(View.GONE);
                divMsgBtn.setVisibility(View.GONE);
                chPos.setVisibility(View.VISIBLE);
                chPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCoachItemClick(myStn);
                    }
                });
                chImg.setVisibility(View.VISIBLE);
                chImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCoachItemClick(myStn);
                    }
                });
            } else {
                divMsg.setVisibility(View.GONE);
                divMsgBtn.setVisibility(View.GONE);
                chPos.setVisibility(View.GONE);
                chImg.setVisibility(View.GONE);
            }

            // Station dot: red when cancelled, and green for a station not yet arrived at or
            // departed from whose two times are both reported. It is gray otherwise, which covers
            // passed stations and stations with either unavailable flag set.
            if (myStn.getETA().equals("CANCEL") && myStn.getETD().equals("CANCEL"))
                stnled.setBackground(context.getResources().getDrawable(R.drawable.round_red_fill));
            else if ((!myStn.isArrived && !myStn.isDeparted) && (myStn.getETA_UA_FLAG() != 1 && myStn.getETD_UA_FLAG() != 1))
                stnled.setBackground(context.getResources().getDrawable(R.drawable.round_green_fill));
            else
                stnled.setBackground(context.getResources().getDrawable(R.drawable.round_gray_fill));


            // The Hindi name goes through Html.fromHtml, so markup or entities in it are rendered;
            // English names are re-cased.
            if (context.getString(R.string.locale).equals("hi")) {
                stn_name.setText(Html.fromHtml(myStn.getStationHindiName()));
            } else {
                stn_name.setText(CaseManipulation.toCamelCase(myStn.getStationName()));
            }
            // A distance of "0" and an empty distance both leave the column blank; "120" shows as
            // "120 Km".
            dist.setText(myStn.getDistance().equals("0") || (myStn.getDistance().equals("")) ? "" : (myStn.getDistance() + " Km"));

            // The position banner is considered only while the train has not reached its
            // destination and a last reported station exists; in every other case lastLay is
            // hidden.
            if (!trainRunCls.isArrivedDstn && !trainRunCls.getLastStation().equals("")) {
                // The banner belongs to the row just before the next timetabled station, matched
                // on both station code and SrWTT, so a station code that appears twice in the list
                // still selects one row. The last row can never match.
                if (position < (listdata.size() - 1) && trainRunCls.getNextPTTStation().equals(listdata.get(position + 1).getStationCode()) && trainRunCls.getNextPTTStationSr() == listdata.get(position + 1).getSrWTT()) {
                    Drawable drawable1 = new BitmapDrawable(context.getResources(), originalBitmap);
                    ((BitmapDrawable) drawable1).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    ((BitmapDrawable) drawable1).setTint(context.getResources().getColor(R.color.dark_bg));

                    currStn.setBackground(drawable1);
                    // The banner also needs the time of the last report; without it, lastLay stays
                    // hidden even on the matching row.
                    if (!trainRunCls.getLastStation().equals("") && trainRunCls.getLastStationTime() != null) {
                        lastLay.setVisibility(View.VISIBLE);
                        if (trainRunCls.getLastUpdateTime() != null) {
                            // replaceAll swaps the English month abbreviations for the localized
                            // month strings; the patterns hold no regex metacharacters, so they
                            // match literally.
                            updTime.setText(trainRunCls.getLastUpdateTime()
                                    .replaceAll("Jan", context.getString(R.string.jan))
                                    .replaceAll("Feb", context.getString(R.string.feb))
                                    .replaceAll("Mar", context.getString(R.string.mar))
                                    .replaceAll("Apr", context.getString(R.string.apr))
                                    .replaceAll("May", context.getString(R.string.may))
                                    .replaceAll("Jun", context.getString(R.string.jun))
                                    .replaceAll("Jul", context.getString(R.string.jul))
                                    .replaceAll("Aug", context.getString(R.string.aug))
                                    .replaceAll("Sep", context.getString(R.string.sep))
                                    .replaceAll("Oct", context.getString(R.string.oct))
                                    .replaceAll("Nov", context.getString(R.string.nov))
                                    .replaceAll("Dec", context.getString(R.string.dec))
                            );
                        }
                        // last holds the station part and message holds the time part. English
                        // puts the verb in last ("Departed from Name (CODE) at "), so last
                        // followed by message reads as one sentence. Hindi puts the verb after the
                        // time, in message.
                        String last = "";
                        String message = trainRunCls.getLastStationTime();
                        // Only the event code "DR" is worded as a departure; any other code is
                        // worded as an arrival.
                        if (trainRunCls.getLastEvent().equals("DR")) {
                            //Departed from  stationname (code) at time
                            if (FullRunningAdapter.this.context.getString(R.string.locale).equals("hi")) {
                                last = Html.fromHtml(trainRunCls.getLastStationHindiName()) + "(" + trainRunCls.getLastStation() + ")" + " " + FullRunningAdapter.this.context.getString(R.string.from);
                                message = message + " " + FullRunningAdapter.this.context.getString(R.string.departed);
                            } else {
                                last = "Departed from " + CaseManipulation.toCamelCase(trainRunCls.getLastStationName()) + " (" + trainRunCls.getLastStation() + ") at ";
                            }
                        } else {
                            //Arrived at stationname(Code) at time.
                            if (FullRunningAdapter.this.context.getString(R.string.locale).equals("hi")) {
                                last = Html.fromHtml(trainRunCls.getLastStationHindiName()) + "(" + trainRunCls.getLastStation() + ")" + " " + FullRunningAdapter.this.context.getString(R.string.at_stn);
                                message = message + " " + FullRunningAdapter.this.context.getString(R.string.arrived);
                            } else
                                last = "Arrived at " + CaseManipulation.toCamelCase(trainRunCls.getLastStationName()) + "(" + trainRunCls.getLastStation() + ") at ";

                        }

                        // In Hindi, the delay phrase from getNtesDelay is appended to the station
                        // part. lastDelay must then be an integer string, or parseInt throws
                        // NumberFormatException.
                        if (trainRunCls.isPTTStoppage && context.getString(R.string.locale).equals("hi") && !trainRunCls.getLastDelay().equals(""))
                            last += getNtesDelay(Integer.parseInt(trainRunCls.getLastDelay()));

                        lastStn.setText(last);

                        // The same month localization as for updTime, here applied to the report
                        // time plus any Hindi verb appended above.
                        message = message
                                .replaceAll("Jan", FullRunningAdapter.this.context.getResources().getString(R.string.jan))
                                .replaceAll("Feb", FullRunningAdapter.this.context.getResources().getString(R.string.feb))
                                .replaceAll("Mar", FullRunningAdapter.this.context.getResources().getString(R.string.mar))
                                .replaceAll("Apr", FullRunningAdapter.this.context.getResources().getString(R.string.apr))
                                .replaceAll("May", FullRunningAdapter.this.context.getResources().getString(R.string.may))
                                .replaceAll("Jun", FullRunningAdapter.this.context.getResources().getString(R.string.jun))
                                .replaceAll("Jul", FullRunningAdapter.this.context.getResources().getString(R.string.jul))
                                .replaceAll("Aug", FullRunningAdapter.this.context.getResources().getString(R.string.aug))
                                .replaceAll("Sep", FullRunningAdapter.this.context.getResources().getString(R.string.sep))
                                .replaceAll("Oct", FullRunningAdapter.this.context.getResources().getString(R.string.oct))
                                .replaceAll("Nov", FullRunningAdapter.this.context.getResources().getString(R.string.nov))
                                .replaceAll("Dec", FullRunningAdapter.this.context.getResources().getString(R.string.dec));

                        // In English, the delay is appended to the time part instead: 0 gives " No
                        // Delay", 75 gives " Delayed by 01:15 Hrs." and 45 gives " Delayed by 45
                        // Minutes.". A delay of 60 falls in the hours case as "01:00", while
                        // getNtesDelay reports 60 in minutes.
                        if (trainRunCls.isPTTStoppage && !context.getString(R.string.locale).equals("hi")) {
                            if (!trainRunCls.getLastDelay().equals("")) {
                                if (Integer.parseInt(trainRunCls.getLastDelay()) == 0)
                                    message += " No Delay";
                                else if (Integer.parseInt(trainRunCls.getLastDelay()) >= 60)
                                    message += " Delayed by " + getHHMM_Full(Integer.parseInt(trainRunCls.getLastDelay())) + " Hrs.";
                                else message += " Delayed by " + Integer.parseInt(trainRunCls.getLastDelay()) + " Minutes.";

                            }
                        }

                        lastUpd.setText(message);
                        // The spoken text joins both parts, so the English form reads "Departed
                        // from Name (CODE) at <time> Delayed by ..."; it is passed on only when
                        // the host is a FullRunningActivity.
                        if (context instanceof FullRunningActivity)
                            ((FullRunningActivity) context).setTts(last + " " + message);
                        // A separate upcoming station is shown only when it is known and differs
                        // from the next timetabled station, which this row already precedes.
                        if (!trainRunCls.getNextStation().equals("") && !trainRunCls.getNextStation().equals(trainRunCls.getNextPTTStation())) {
                            upStnHead.setVisibility(View.VISIBLE);
                            upStn.setVisibility(View.VISIBLE);
                            if (context.getString(R.string.locale).equals("hi")) {
                                upStn.setText(Html.fromHtml(trainRunCls.getNextStationHindiName()));
                            } else
                                upStn.setText(CaseManipulation.toCamelCase(trainRunCls.getNextStationName()));
                        } else {
                            upStnHead.setVisibility(View.GONE);
                            upStn.setVisibility(View.GONE);
                        }
                    } else lastLay.setVisibility(View.GONE);
                } else {
                    lastLay.setVisibility(View.GONE);
                }
            } else lastLay.setVisibility(View.GONE);

            // Only the final row carries the ad; every other row hides the container, which
            // matters because rows are recycled.
            if (position == listdata.size() - 1) {
                adLay.setVisibility(View.VISIBLE);


                // A new ad view is built on each bind of the last row. Clearing the container
                // first, after destroying the ad view it held, leaves exactly one ad view in it.
                AdManagerAdView mAdView = new AdManagerAdView(context);

                // Several sizes are offered so that any one of them can be served into the slot.
                mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER);
                mAdView.setAdUnitId(context.getString(R.string.NTES_AND_APP_FULL_RUNNING_BOTTOM));

                AdManagerAdRequest request = new AdManagerAdRequest.Builder()
                        .build();
                // The cast expects the container's first child to be an ad view added by an
                // earlier bind of this row.
                if (adLay.getChildCount() > 0)
                    ((AdManagerAdView) adLay.getChildAt(0)).destroy();
                adLay.removeAllViews();
                adLay.addView(mAdView);

                // Load the ad unless both size and unit id are missing
                if (mAdView.getAdSize() == null && mAdView.getAdUnitId() == null) {
                } else {
                    mAdView.loadAd(request);
                }

            } else adLay.setVisibility(View.GONE);

        }

    }

    /**
     * Implemented by the host to react to a row's coach controls and divert controls; each call
     * passes that row's Station.
     */
    public interface OnItemClickListener {
        void onCoachItemClick(Station myStn);

        void onDivertItemClick(Station myStn);
    }

    /**
     * Builds the Hindi delay phrase from minutes. Above 60, the time is shown as HH:MM followed by
     * the hours and delayed_by strings. From 1 to 60, it is a minute count with delayed_by_min,
     * and 0 or any negative value gives no_delay. For 90, the result starts with "01:30" followed
     * by the two strings.
     */
    public String getNtesDelay(int i) {
        String STATUS = "";

        if (i != 0 && i >= 0)
            if (i > 60) {

                STATUS = getHHMM_Full(i) + " " + FullRunningAdapter.this.context.getString(R.string.hours) + " " + FullRunningAdapter.this.context.getString(R.string.delayed_by);
            } else {
                STATUS = i + " " + FullRunningAdapter.this.context.getString(R.string.delayed_by_min);
            }
        else
            STATUS = FullRunningAdapter.this.context.getString(R.string.no_delay);
        return STATUS;
    }

    /**
     * Formats minutes as HH:MM with both fields padded to two digits: 125 gives "02:05" and 725
     * gives "12:05". Hours are not wrapped at 24, so 1500 gives "25:00", and zero or negative
     * input returns "00:00".
     */
    public String getHHMM_Full(int i) {

        String hhmm = "00:00";
        int val = 0;
        if (i > 0) {
            // val is assigned inside the condition and reused for the minutes below; the char '0'
            // joined with a String is concatenated as text, not added as a number.
            if ((val = (i / 60)) < 10)
                hhmm = '0' + String.valueOf(val) + ':';
            else hhmm = String.valueOf(val) + ':';

            if ((val = (i % 60)) < 10)
                hhmm += '0' + String.valueOf(val);
            else hhmm += String.valueOf(val);
        }
        return hhmm;
    }
}
