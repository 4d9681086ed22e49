/*
 * Shows a list of trip cards, preceded by a chart header once there are at least three trips. The
 * constructor takes trip data, per-trip address lists, chart entries and axis labels built by the
 * caller, and the adapter only formats and binds them. When the header exists it is row 0, so item
 * rows read trip index position minus one. The header's spinner picks which of three line charts
 * is visible. Tapping a trip card or its details link passes the trip's id to the fragment
 * listener.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.fragments.TripFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TripRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type returned for position 0 whether or not a header is shown; onCreateViewHolder
     * ignores it when there are fewer than three trips.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private List<TripContract> mTripContractList;
    /**
     * Indexed like mTripContractList: entry i holds the addresses of trip i, so both lists need
     * the same length.
     */
    private List<List<AddressContract>> mAddressContractList;
    private TripFragment.OnTripFragmentInteractionListener mTripListener;
    /**
     * Header labels: index 0 always fills slot 5 and higher indices fill lower-numbered slots.
     * mDateLabels also supplies the x values of every chart.
     */
    private ArrayList<String> mDateLabels;
    private ArrayList<String> mTimeLabels;
    /**
     * Chart points for the three header charts. The constructor stores these lists as given, so
     * changes the caller makes to them show on the next header bind.
     */
    private ArrayList<Entry> mScoreChartEntry;
    private ArrayList<Entry> mEconomyChartEntry;
    private ArrayList<Entry> mSpeedChartEntry;
    /**
     * Recreated in onCreateViewHolder each time an item holder is made and read when items are
     * bound; a holder is always created before it is bound, so they are set by then.
     */
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat startDateFormat;

    public TripRecyclerViewAdapter(Context mContext, List<TripContract> mTripContractList,
                                   List<List<AddressContract>> mAddressContractList, ArrayList<String>
                                           mDateLabels, ArrayList<String> mTimeLabels, ArrayList<Entry> mScoreChartEntry,
                                   ArrayList<Entry> mEconomyChartEntry, ArrayList<Entry> mSpeedChartEntry,
                                   TripFragment.OnTripFragmentInteractionListener listener) {
        this.mContext = mContext;
        this.mTripContractList = mTripContractList;
        this.mAddressContractList = mAddressContractList;
        this.mDateLabels = mDateLabels;
        this.mTimeLabels = mTimeLabels;
        this.mScoreChartEntry = mScoreChartEntry;
        this.mEconomyChartEntry = mEconomyChartEntry;
        this.mSpeedChartEntry = mSpeedChartEntry;
        this.mTripListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        // With three or more trips a chart header is shown above the list
        if(mTripContractList.size() >= 3){
            // Position 0 gets the header layout and every other position gets a trip card.
            if(viewType== TYPE_HEADER){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_trip_header, parent, false);
                holder = new TripHeaderViewHolder(view);
            }else if(viewType== TYPE_ITEM) {
                // Month text is the abbreviated name in the default locale. The start-date pattern
                // expects text with milliseconds and a numeric zone offset such as +0000.
                monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                monthFormat.setTimeZone(TimeZone.getDefault());
                startDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                startDateFormat.setTimeZone(TimeZone.getDefault());
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_trip, parent, false);
                holder = new TripItemViewHolder(view);
            }
        }else {
            // With fewer than three trips getItemViewType still reports TYPE_HEADER for position
            // 0, so viewType is ignored here and every row, position 0 included, becomes a trip
            // card.
            monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            monthFormat.setTimeZone(TimeZone.getDefault());
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            startDateFormat.setTimeZone(TimeZone.getDefault());
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_trip, parent, false);
            holder = new TripItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header binding fills all three charts first, then the axis labels, then the spinner that
        // switches between the charts.
        if (holder instanceof TripHeaderViewHolder) {
            TripHeaderViewHolder mHeaderViewHolder = (TripHeaderViewHolder) holder;

            setUpChart(mHeaderViewHolder.mScoreLineChart, mScoreChartEntry, "Driving Score LineChart");
            setUpChart(mHeaderViewHolder.mEconomyLineChart, mEconomyChartEntry, "Fuel Economy LineChart");
            setUpChart(mHeaderViewHolder.mSpeedLineChart, mSpeedChartEntry, "Average Speed LineChart");

            // Three trips fill slots 5, 3 and 1 from indices 0, 1 and 2. Four trips fill slots 5,
            // 4, 2 and 1. Five or more fill all five slots from indices 0 to 4, so both label
            // lists need at least min(trip count, 5) entries. Slots left unwritten keep their
            // existing text.
            int chartItemCount = mTripContractList.size();
            if(chartItemCount == 3){
                mHeaderViewHolder.mDateLabel1.setText(mDateLabels.get(2));
                mHeaderViewHolder.mTimeLabel1.setText(mTimeLabels.get(2));
                mHeaderViewHolder.mDateLabel3.setText(mDateLabels.get(1));
                mHeaderViewHolder.mTimeLabel3.setText(mTimeLabels.get(1));
                mHeaderViewHolder.mDateLabel5.setText(mDateLabels.get(0));
                mHeaderViewHolder.mTimeLabel5.setText(mTimeLabels.get(0));
            }else if(chartItemCount == 4){
                mHeaderViewHolder.mDateLabel1.setText(mDateLabels.get(3));
                mHeaderViewHolder.mTimeLabel1.setText(mTimeLabels.get(3));
                mHeaderViewHolder.mDateLabel2.setText(mDateLabels.get(2));
                mHeaderViewHolder.mTimeLabel2.setText(mTimeLabels.get(2));
                mHeaderViewHolder.mDateLabel4.setText(mDateLabels.get(1));
                mHeaderViewHolder.mTimeLabel4.setText(mTimeLabels.get(1));
                mHeaderViewHolder.mDateLabel5.setText(mDateLabels.get(0));
                mHeaderViewHolder.mTimeLabel5.setText(mTimeLabels.get(0));
            }else {
                mHeaderViewHolder.mDateLabel1.setText(mDateLabels.get(4));
                mHeaderViewHolder.mTimeLabel1.setText(mTimeLabels.get(4));
                mHeaderViewHolder.mDateLabel2.setText(mDateLabels.get(3));
                mHeaderViewHolder.mTimeLabel2.setText(mTimeLabels.get(3));
                mHeaderViewHolder.mDateLabel3.setText(mDateLabels.get(2));
                mHeaderViewHolder.mTimeLabel3.setText(mTimeLabels.get(2));
                mHeaderViewHolder.mDateLabel4.setText(mDateLabels.get(1));
                mHeaderViewHolder.mTimeLabel4.setText(mTimeLabels.get(1));
                mHeaderViewHolder.mDateLabel5.setText(mDateLabels.get(0));
                mHeaderViewHolder.mTimeLabel5.setText(mTimeLabels.get(0));
            }
            // Order must match the switch in ChartSelectedListener: 0 shows score, 1 economy, 2
            // speed.
            String[] charts = new String[]{"Driving Score", "Fuel Economy", "Average Speed"};
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R
                    .layout.simple_spinner_item, charts);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mHeaderViewHolder.mChartSpinner.setAdapter(spinnerAdapter);

            // A new listener is built on every bind so that it holds this holder's own three
            // charts.
            ChartSelectedListener chartSpinnerListener = new ChartSelectedListener(mHeaderViewHolder
                    .mScoreLineChart, mHeaderViewHolder.mEconomyLineChart, mHeaderViewHolder
                    .mSpeedLineChart);
            mHeaderViewHolder.mChartSpinner.setOnItemSelectedListener(chartSpinnerListener);

        } else if (holder instanceof TripItemViewHolder) {
            TripItemViewHolder mTripItemViewHolder = (TripItemViewHolder) holder;
            // Skip the header row when it is present
            if(mTripContractList.size() >= 3)
                position = position - 1;
            // Row 1 maps to trip 0 when a header exists; without a header, positions map straight
            // to trip indices.
            final TripContract tripContract = mTripContractList.get(position);
            // If the start date fails to parse, the stack trace is printed and cal keeps the
            // current time, so the card shows the moment it was bound.
            Calendar cal = Calendar.getInstance();
            try {
                Date startDate = startDateFormat.parse(tripContract.getStartDate());
                cal.setTime(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Single digits get a leading zero. Day and month are never 0, so their patterns start
            // at 1, while hour and minute also match 0. For day 7, Calendar.MONTH 2 (zero-based,
            // hence the + 1), hour 9 and minute 5, the header reads 07/03 - 09:05.
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if(day.matches("1|2|3|4|5|6|7|8|9")){
                day = "0".concat(day);
            }
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            if(month.matches("1|2|3|4|5|6|7|8|9")){
                month = "0".concat(month);
            }
            String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            if(hour.matches("0|1|2|3|4|5|6|7|8|9")){
                hour = "0".concat(hour);
            }
            String minute = String.valueOf(cal.get(Calendar.MINUTE));
            if(minute.matches("0|1|2|3|4|5|6|7|8|9")){
                minute = "0".concat(minute);
            }

            mTripItemViewHolder.mTripHeader.setText(String.format(Locale.getDefault(), "%s%s%s%s%s%s%s", day, "/", month, " - ", hour, ":", minute));
            // A null score skips this step; otherwise intValue drops any fraction before display.
            if (tripContract.getDrivingScore() != null) {
                int mScoreInt = tripContract.getDrivingScore().intValue();
                mTripItemViewHolder.mTripScore.setText(String.valueOf(mScoreInt));
            }
            mTripItemViewHolder.mTripDay.setText(day);
            // The same instant is rendered as a short month name by monthFormat.
            mTripItemViewHolder.mTripMonth.setText(String.valueOf(monthFormat.format(cal.getTime())));
            // Uses the address list at the trip's index. Entries flagged 1 fill the start field
            // and entries flagged 2 fill the end field. If several entries share a flag, the last
            // one wins, and other flag values are ignored. A side with no entry is left blank.
            mTripItemViewHolder.mTripStart.setText("");
            mTripItemViewHolder.mTripEnd.setText("");
            // There must be an entry at every trip index, or get throws.
            List<AddressContract> addressContractList = mAddressContractList.get(position);
            for (AddressContract addressContract : addressContractList) {
                if (addressContract.getStartOrEnd().intValue() == 1) {
                    mTripItemViewHolder.mTripStart.setText(addressContract.getName());
                } else if (addressContract.getStartOrEnd().intValue() == 2) {
                    mTripItemViewHolder.mTripEnd.setText(addressContract.getName());
                }
            }
            // Both values are shown as whole numbers. Total time is divided by 60 with integer
            // division, so 150 shows 2min and 59 shows 0min.
            mTripItemViewHolder.mTripDistance.setText(String.format(Locale.getDefault(), "%d%s", tripContract.getDistance().intValue(), "km"));
            mTripItemViewHolder.mTripTime.setText(String.format(Locale.getDefault(), "%d%s", tripContract.getTripTotalTime().intValue() / 60, "min"));
            // The details link and the whole card both report the trip's id. With no listener the
            // tap does nothing.
            mTripItemViewHolder.mTripDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTripListener != null)
                        mTripListener.onTripSelectInteraction(tripContract.getId());
                }
            });

            mTripItemViewHolder.mTripCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTripListener != null)
                        mTripListener.onTripSelectInteraction(tripContract.getId());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
            // Position 0 is always TYPE_HEADER, even when no header row is counted;
            // onCreateViewHolder turns that case into a trip card.
            return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: five trips give six rows, with trips at positions 1 to 5.
        if(mTripContractList.size() >= 3){
            return mTripContractList.size() + 1;
        }else {
            return mTripContractList.size();
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Builds a single line data set from the entries, drawn in colorPurpleOne with filled circles
     * of radius 9, and uses mDateLabels as its x values, so entry and label counts belong
     * together. Value text stays visible in colorGreyFifteen at size 12. Axes, grid lines, axis
     * labels, legend and description are hidden. Tapping, pinch zoom and double-tap zoom stay on
     * while dragging is off. invalidate redraws the chart with the new data.
     */
    private void setUpChart(LineChart mLineChart, ArrayList<Entry> mChartData, String label){
        LineDataSet lineDataSet = new LineDataSet(mChartData, label);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setCircleColor(ContextCompat.getColor(mContext, R.color.colorPurpleOne));
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(ContextCompat.getColor(mContext, R.color.colorPurpleOne));
        lineDataSet.setCircleRadius(9f);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(mDateLabels, dataSets);
        lineData.setValueTextColor(ContextCompat.getColor(mContext, R.color.colorGreyFifteen));
        lineData.setValueTextSize(12f);
        mLineChart.setData(lineData);
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(false);
        mLineChart.setPinchZoom(true);
        mLineChart.setDoubleTapToZoomEnabled(true);
        mLineChart.setOnChartValueSelectedListener(null);

        XAxis xAxis = mLineChart.getXAxis();
        YAxis leftYAxis = mLineChart.getAxisLeft();
        YAxis rightYAxis = mLineChart.getAxisRight();
        xAxis.setEnabled(false);
        leftYAxis.setEnabled(false);
        rightYAxis.setEnabled(false);
        xAxis.setDrawLabels(false);
        leftYAxis.setDrawLabels(false);
        rightYAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawGridLines(false);
        leftYAxis.setSpaceTop(10f);
        rightYAxis.setSpaceTop(10f);
        leftYAxis.setSpaceTop(10f);
        rightYAxis.setSpaceTop(10f);
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription(null);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.invalidate();
    }

    /**
     * Shows exactly one of the three charts: the selected one is made visible and fades in, and
     * the other two are set GONE so they take no space. Positions outside 0 to 2 change nothing.
     */
    private static class ChartSelectedListener implements AdapterView.OnItemSelectedListener{

        final AlphaAnimation inAnimation;
        final AlphaAnimation outAnimation;
        final LineChart mLineChartScoreView;
        final LineChart mLineChartEconomyView;
        final LineChart mLineChartSpeedView;

        ChartSelectedListener(LineChart mScoreChart, LineChart mEconomyChart, LineChart
                mSpeedChart){
            // Fade from transparent to opaque over 1500 ms, reused for every selection.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(1500);
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(1500);
            this.mLineChartScoreView = mScoreChart;
            this.mLineChartEconomyView = mEconomyChart;
            this.mLineChartSpeedView = mSpeedChart;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    mLineChartEconomyView.setVisibility(View.GONE);
                    mLineChartSpeedView.setVisibility(View.GONE);
                    mLineChartScoreView.setVisibility(View.VISIBLE);
                    mLineChartScoreView.startAnimation(inAnimation);
                    break;
                case 1:
                    mLineChartScoreView.setVisibility(View.GONE);
                    mLineChartSpeedView.setVisibility(View.GONE);
                    mLineChartEconomyView.setVisibility(View.VISIBLE);
                    mLineChartEconomyView.startAnimation(inAnimation);
                    break;
                case 2:
                    mLineChartEconomyView.setVisibility(View.GONE);
                    mLineChartScoreView.setVisibility(View.GONE);
                    mLineChartSpeedView.setVisibility(View.VISIBLE);
                    mLineChartSpeedView.startAnimation(inAnimation);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Caches the header's spinner, its three charts and five date/time label pairs, with slots
     * numbered 1 to 5.
     */
    private static class TripHeaderViewHolder extends RecyclerView.ViewHolder {
        final Spinner mChartSpinner;
        final LineChart mScoreLineChart;
        final LineChart mEconomyLineChart;
        final LineChart mSpeedLineChart;
        final TextView mTimeLabel1;
        final TextView mTimeLabel2;
        final TextView mTimeLabel3;
        final TextView mTimeLabel4;
        final TextView mTimeLabel5;
        final TextView mDateLabel1;
        final TextView mDateLabel2;
        final TextView mDateLabel3;
        final TextView mDateLabel4;
        final TextView mDateLabel5;

        TripHeaderViewHolder(View view) {
            super(view);
            mChartSpinner = view.findViewById(R.id.chart_spinner);
            mScoreLineChart = view.findViewById(R.id.trip_score_chart);
            mEconomyLineChart = view.findViewById(R.id.trip_economy_chart);
            mSpeedLineChart = view.findViewById(R.id.trip_speed_chart);
            mDateLabel1 = view.findViewById(R.id.date_label_1);
            mDateLabel2 = view.findViewById(R.id.date_label_2);
            mDateLabel3 = view.findViewById(R.id.date_label_3);
            mDateLabel4 = view.findViewById(R.id.date_label_4);
            mDateLabel5 = view.findViewById(R.id.date_label_5);
            mTimeLabel1 = view.findViewById(R.id.time_label_1);
            mTimeLabel2 = view.findViewById(R.id.time_label_2);
            mTimeLabel3 = view.findViewById(R.id.time_label_3);
            mTimeLabel4 = view.findViewById(R.id.time_label_4);
            mTimeLabel5 = view.findViewById(R.id.time_label_5);
        }
    }

    /**
     * Caches the views of one trip card. On bind, mTripCard and mTripDetails both receive click
     * listeners.
     */
    private static class TripItemViewHolder extends RecyclerView.ViewHolder {
        final TextView mTripHeader;
        final TextView mTripScore;
        final TextView mTripDay;
        final TextView mTripMonth;
        final TextView mTripStart;
        final TextView mTripEnd;
        final TextView mTripDistance;
        final TextView mTripTime;
        final TextView mTripDetails;
        final CardView mTripCard;

        TripItemViewHolder(View view) {
            super(view);
            mTripHeader = view.findViewById(R.id.trip_item_header_value);
            mTripScore = view.findViewById(R.id.trip_item_score_value);
            mTripDay = view.findViewById(R.id.trip_item_calendar_day);
            mTripMonth = view.findViewById(R.id.trip_item_calendar_month);
            mTripStart = view.findViewById(R.id.trip_item_start);
            mTripEnd = view.findViewById(R.id.trip_item_end);
            mTripDistance = view.findViewById(R.id.trip_item_distance);
            mTripTime = view.findViewById(R.id.trip_item_time);
            mTripDetails = view.findViewById(R.id.trip_item_show_details);
            mTripCard = view.findViewById(R.id.card_trip);
        }
    }

}
