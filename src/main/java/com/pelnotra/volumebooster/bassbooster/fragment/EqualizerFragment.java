/*
 * Builds an equalizer page with five band seekbars, a preset spinner, a reverb spinner, two
 * circular dials for bass boost and virtualizer, an on/off image and a line chart of the band
 * levels. The audio effect objects come from MusicPlayerService.getInstance(). Each control writes
 * to its effect and also stores its state as strings in preferences, and the page restores itself
 * from those strings the next time it is built. Band positions are stored as 0–100 seekbar
 * progress under the keys "row_0" to "row_4". The chart plots those same stored values and
 * animates to them after a preset choice or a finished drag. onCreateView fixes the call order:
 * views are bound first, then the effects are set up, then the chart is built.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.customview.VerticalSeekBar;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil2;
import com.pelnotra.volumebooster.bassbooster.utils.Utilities;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import com.volume.increase.booster.view.BassboostCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the on/off image and as the change listener for all five band
 * seekbars. The callbacks tell the bars apart by comparing identity against mSeekBars.
 */
public class EqualizerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Number of bands the page shows and drives. The arrays, the loops, the "row_" preference keys
     * and the chart x positions 0 to 4 all depend on this count.
     */
    private static final int EQUALIZER_MAX_SEEKBAR = 5;

    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    private Equalizer mEqualizer;
    private PresetReverb mPresetReverb;
    private BassboostCircleView bassboostCircleView;
    private BassboostCircleView bb_visualizerview;
    private SharedPreferencesUtil2 mySharePreferences;
    private TextView txv_name_present;
    private Spinner spinnerPreset;
    private Spinner spinnerReverb;
    /**
     * Band level bounds read from the equalizer, in millibels. Seekbar progress 0–100 is mapped
     * linearly onto this range and back.
     */
    private int mMinLevel;
    private int mMaxLevel;
    /**
     * Parallel arrays indexed by band: index i is equalizer band i and also preference key "row_"
     * + i.
     */
    private SeekBar[] mSeekBars = new SeekBar[EQUALIZER_MAX_SEEKBAR];
    private TextView[] mControlName = new TextView[EQUALIZER_MAX_SEEKBAR];
    private TextView[] mControlCustomEqualizer = new TextView[EQUALIZER_MAX_SEEKBAR];
    private TextView eqBand50hzText;
    private TextView eqBand50hzGainText;
    private VerticalSeekBar eqBand50hzSeekbar;
    private TextView eqBand130hzText;
    private TextView eqBand130hzGainText;
    private VerticalSeekBar eqBand130hzSeekbar;
    private TextView eqBand320hzText;
    private TextView eqBand320hzGainText;
    private VerticalSeekBar eqBand320hzSeekbar;
    private TextView eqBand800hzText;
    private TextView eqBand800hzGainText;
    private VerticalSeekBar eqBand800hzSeekbar;
    private TextView eqBand2khzText;
    private TextView eqBand2khzGainText;
    private VerticalSeekBar eqBand2khzSeekbar;
    private ImageView imageOnOff;
    private LinearLayout layoutChoosePreset;
    private TextView btnPreset;

    /**
     * Line chart
     */
    private LineChartView chart;
    View view_fill_line_chart;
    private LineChartData data;
    private int numberOfLines = 1;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 12;
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
    private boolean hasLines = true;
    /**
     * Tells onStopTrackingTouch whether the latest band change came from a preset. When it is
     * false, the finished drag switches the page back to Custom.
     */
    public boolean isFromSpinner = false;
    public boolean checked = false;
    private View viewClickable;

    public EqualizerFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false because the fragment framework attaches the
        // returned view itself.
        View ret = inflater.inflate(R.layout.fragment_equalizer, viewGroup, false);
        // Preferences are created before the init methods, which read saved states and positions
        // from them.
        mySharePreferences = new SharedPreferencesUtil2(getContext());

        // Views are bound first because both init methods and the chart setup write to them.
        findViews(ret);

        // Equalizer setup runs before the chart is built. Seekbar progress set here fires
        // onProgressChanged, which applies levels but stores nothing, so the rows that
        // generateData reads stay unchanged.
        initDataEqualizer();
        initBassboostAndVirtualizer();

        /**
         * Line chart
         */
        // Generate some random values.
        generateValues();
        setUpPresetRevert();
        // Without this, the chart would recompute its viewport from the data and override the
        // fixed -5..105 range set next.
        chart.setViewportCalculationEnabled(false);
        resetViewport();
        // Creates the data object that later animations reuse. prepareDataAnimation iterates over
        // it, so it must exist before any band change animates the chart.
        generateData();

        return ret;
    }

    /*
    *  ---------------------------------------------------- Line chart------------------------------------------------------------------
    *  ----------------------------------------------------------------------------------------------------------------------------------
    * */
    /**
     * Adjusts viewport, sets bottom to -5 instead of 0 to separate bottom line from x axis. Left and right are set to show
     * the five band points.
     */
        private void resetViewport() {
        // Viewport height range is (-5,105)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = -5;
        v.top = 100 + 5;
        v.left = 0;
        // The right edge is set at x = 4 so that the five band points at x 0..4 span the full
        // width.
        v.right = 4;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    /**
     * Generates some random values
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                // Generate numbers from 0 to 100
                randomNumbersTab[i][j] = (float) Math.random() *100 ;
            }
        }
    }

    /**
     * Builds numberOfLines lines (one by default) of five points each, where x is the band index
     * and y is its saved 0–100 progress. A missing key plots as 0. A parse failure is printed and
     * no new data is set on the chart.
     */
    private void generateData() {
        try {
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<>();
                for (int j = 0; j < EQUALIZER_MAX_SEEKBAR; ++j) {
                    float valueBandLevel = Float.parseFloat(mySharePreferences.mSP.getString("row_" + j, "0"));
                    values.add(new PointValue(j, valueBandLevel));
                }
                Line line = new Line(values);
                // COLORS is indexed by line number, so numberOfLines must stay within the length
                // of that array.
                line.setColor(ChartUtils.COLORS[i]);
                // Cubic drawing smooths the curve between bands, and points and labels stay hidden
                // so that only the curve shows.
                line.setCubic(true);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLines(hasLines);
                line.setHasPoints(false);
                lines.add(line);
            }
            data = new LineChartData(lines);
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /*
    *  ---------------------------------------------------- End Line chart--------------------------------------------------------------
    *  ----------------------------------------------------------------------------------------------------------------------------------
    * */
    public void setUpPresetRevert() {
        // The entries are in the same order as the PresetReverb branches of the listener below.
        // List position i must match branch i.
        ArrayList<String> reverbPresets = new ArrayList<>();
        reverbPresets.add(getResources().getString(R.string.none_visual));
        reverbPresets.add(getResources().getString(R.string.large_hall_visual));
        reverbPresets.add(getResources().getString(R.string.large_room_visual));
        reverbPresets.add(getResources().getString(R.string.medium_hall_visual));
        reverbPresets.add(getResources().getString(R.string.medium_room_visual));
        reverbPresets.add(getResources().getString(R.string.small_room_visual));
        reverbPresets.add(getResources().getString(R.string.plate));
        // Without the service there is no reverb to bind, so the spinner stays empty.
        if (MusicPlayerService.getInstance() == null) return;
        // The reverb is taken from the service. This page switches its preset here and its enabled
        // state in onClick.
        mPresetReverb = MusicPlayerService.getInstance().getmReverb();
        ArrayAdapter<String> equalizerRevertSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_revert, reverbPresets);
        equalizerRevertSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerReverb.setAdapter(equalizerRevertSpinnerAdapter);
        // The saved string is parsed as an int and used directly as the list position; for
        // example, "3" selects the medium hall entry.
        int p = Integer.parseInt(mySharePreferences.getnumberPresetReverb());
        spinnerReverb.setSelection(p);
        // Each selection saves its position and then applies the matching preset. Because the
        // position is stored before setPreset runs, it is kept even if the effect call throws and
        // the exception is printed.
        spinnerReverb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // The saved value is the spinner position, not the PresetReverb constant.
                    if (position == 0) {
                        mySharePreferences.setnumberPresetReverb("0");
                        mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                    } else if (position == 1) {
                        mySharePreferences.setnumberPresetReverb("1");
                        mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                    } else if (position == 2) {
                        mySharePreferences.setnumberPresetReverb("2");
                        mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                    } else if (position == 3) {
                        mySharePreferences.setnumberPresetReverb("3");
                        mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                    } else if (position == 4) {
                        mySharePreferences.setnumberPresetReverb("4");
                        mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                    } else if (position == 5) {
                        mySharePreferences.setnumberPresetReverb("5");
                        mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                    } else if (position == 6) {
                        mySharePreferences.setnumberPresetReverb("6");
                        mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
                    }
                } catch (IllegalStateException ie) {
                    ie.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (UnsupportedOperationException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Connects xml with code
     */
    private void findViews(View ret) {

        /**
         * Line chart
         */
        view_fill_line_chart = ret.findViewById(R.id.view_fill_line_chart);

        // The chart backdrop view is made visible here, whatever the layout sets.
        view_fill_line_chart.setVisibility(View.VISIBLE);
        spinnerPreset = ret.findViewById(R.id.spinnerPreset);
        spinnerReverb = ret.findViewById(R.id.spinner_reverb);
        imageOnOff = ret.findViewById(R.id.image_on_off);
        chart = ret.findViewById(R.id.line_chart);
        eqBand50hzGainText = ret.findViewById(R.id.eq_band50hz_gain_text1);
        eqBand50hzText = ret.findViewById(R.id.eq_band50hz_text1);
        eqBand50hzSeekbar = ret.findViewById(R.id.eq_band50hz_seekbar1);
        eqBand130hzGainText = ret.findViewById(R.id.eq_band130hz_gain_text);
        eqBand130hzText = ret.findViewById(R.id.eq_band50hz_text2);
        eqBand130hzSeekbar = ret.findViewById(R.id.eq_band50hz_seekbar2);
        eqBand320hzGainText = ret.findViewById(R.id.eq_band50hz_gain_text2);
        eqBand320hzText = ret.findViewById(R.id.eq_band320hz_text);
        eqBand320hzSeekbar = ret.findViewById(R.id.eq_band50hz_seekbar3);
        eqBand800hzGainText = ret.findViewById(R.id.eq_band50hz_gain_text3);
        eqBand800hzText = ret.findViewById(R.id.eq_band50hz_text3);
        eqBand800hzSeekbar = ret.findViewById(R.id.eq_band50hz_seekbar4);
        eqBand2khzGainText = ret.findViewById(R.id.eq_band50hz_gain_text4);
        eqBand2khzText = ret.findViewById(R.id.eq_band50hz_text4);
        eqBand2khzSeekbar = ret.findViewById(R.id.eq_band50hz_seekbar);
        bassboostCircleView = ret.findViewById(R.id.bb_boosterview);
        bb_visualizerview = ret.findViewById(R.id.bb_visualizerview);
        // Both dials get a text label and a label size taken from a dimension resource.
        bassboostCircleView.setLabel("Bass");
        bb_visualizerview.setLabel("Visualizer");
        bassboostCircleView.setLabelSize(getResources().getDimensionPixelSize(R.dimen._9sdp));
        bb_visualizerview.setLabelSize(getResources().getDimensionPixelSize(R.dimen._9sdp));

        /**
         * End Line Chart
         */

        imageOnOff.setOnClickListener(this);

        // All five bars share this fragment as listener. The callbacks find the band by matching
        // the bar against mSeekBars.
        eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand2khzSeekbar.setOnSeekBarChangeListener(this);
        eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand50hzSeekbar.setOnSeekBarChangeListener(this);

        // The array order runs from the lowest band to the highest, matching equalizer band
        // indices 0 to 4.
        mSeekBars[0] = eqBand50hzSeekbar;
        mSeekBars[1] = eqBand130hzSeekbar;
        mSeekBars[2] = eqBand320hzSeekbar;
        mSeekBars[3] = eqBand800hzSeekbar;
        mSeekBars[4] = eqBand2khzSeekbar;

        mControlName[0] = eqBand50hzText;
        mControlName[1] = eqBand130hzText;
        mControlName[2] = eqBand320hzText;
        mControlName[3] = eqBand800hzText;
        mControlName[4] = eqBand2khzText;

        mControlCustomEqualizer[0] = eqBand50hzGainText;
        mControlCustomEqualizer[1] = eqBand130hzGainText;
        mControlCustomEqualizer[2] = eqBand320hzGainText;
        mControlCustomEqualizer[3] = eqBand800hzGainText;
        mControlCustomEqualizer[4] = eqBand2khzGainText;

    }


    /**
     * Connects hardware with code
     */
    public void initDataEqualizer() {
        try {
            // If getInstance returns null, this call throws and the catch below prints the
            // exception. mEqualizer then stays null and nothing below runs.
            mEqualizer = MusicPlayerService.getInstance().getEqualizer();
            // getBandLevelRange returns {min, max} in millibels, for example {-1500, 1500}.
            short[] band = mEqualizer.getBandLevelRange();
            mMinLevel = band[0];
            mMaxLevel = band[1];
            // The preset spinner is filled here, after mEqualizer is set, because it lists the
            // equalizer's own presets.
            setupSpinner();
            Log.e("EqualizerFragment11", "mMinLevel :" + mMinLevel + " mMaxLevel : " + mMaxLevel);

            // The loop reads bands 0 to 4, so the device equalizer needs at least five bands. An
            // error here is caught below and skips the rest of the setup.
            for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                Log.d("EqualizerFragment11", "getCenterFreq :" + mEqualizer.getCenterFreq((short) i));
                // getCenterFreq returns milliHertz, so dividing by 1000 gives hertz before the
                // value is formatted.
                mControlName[i].setText(Utilities.changerTitleNumberHZ(mEqualizer.getCenterFreq((short) i) / 1000));
            }

            // A saved preset restores the spinner selection; otherwise the seekbars get the saved band values.
            if(mySharePreferences.getOn_SPPreIsCustomEqualizer().equals("1")) {
                // The saved preset position is parsed as an int; for example, "2" selects the
                // second device preset, because position 0 is Custom.
                spinnerPreset.setSelection(Integer.parseInt(mySharePreferences.getpositionPresetEqualizer()));
            } else setUpDataToEqualizer();

            // The saved "1" or "0" state decides both whether the effect is enabled and whether
            // the bars accept input.
            if (mySharePreferences.getturnON_OFEQUALIZER().equals("1")) {
                mEqualizer.setEnabled(true);
                imageOnOff.setImageResource(R.drawable.on_bt);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                mEqualizer.setEnabled(false);
                imageOnOff.setImageResource(R.drawable.off_bt);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }


        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }


    /**
     * Takes bass boost and virtualizer from the service, restores both dials from saved progress,
     * and wires each dial to its effect and preference. Both effects are first switched on if they
     * are off, then set on or off again from the saved on/off state at the end, so the saved state
     * decides the final state.
     */
    public void initBassboostAndVirtualizer () {
        if (MusicPlayerService.getInstance() == null) return;
        mBassBoost = MusicPlayerService.getInstance().getmBassbooter();
        mVirtualizer = MusicPlayerService.getInstance().getmVirtualizer();
        boolean isEnableBassBoost = mBassBoost.getEnabled();
        if (!isEnableBassBoost) {
            mBassBoost.setEnabled(!isEnableBassBoost);
        }
        mBassBoost.getStrengthSupported();
        // Saved dial progress is stored as a string and parsed to an int here.
        bassboostCircleView.setProgress(Integer.parseInt(mySharePreferences.getnumnberProgressBassBooster()));
        bassboostCircleView.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress is scaled by 1000/18 in integer math. For example, progress 9 gives
                // 9000/18 = 500, and progress 18 gives 1000, the top of the 0–1000 strength range
                // these effects accept.
                mBassBoost.setStrength((short) ((progress * 1000) / 18));
                mySharePreferences.setnumnberProgressBassBooster(progress + "");
            }
        });
        boolean isEnableVirtualizer = mVirtualizer.getEnabled();
        if (!isEnableVirtualizer) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mVirtualizer.setEnabled(!isEnableVirtualizer);
        }
        // Support is only logged; the strength is set by the dial either way.
        if (!mVirtualizer.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "khong ho tro");
        } else {
            Log.d("prototype_bassBoost", "co ho tro");
        }
        bb_visualizerview.setProgress(Integer.parseInt(mySharePreferences.getnumnberProgressVirtualize()));
        bb_visualizerview.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                Log.d("prototype_bassBoost", "bb_visualizerview+onProgressChanged" + progress);
                mVirtualizer.setStrength((short) ((progress * 1000) / 18));
                mySharePreferences.setnumnberProgressVirtualize(progress + "");
            }
        });
        if (mySharePreferences.getturnON_OFEQUALIZER().equals("1")) {
            bb_visualizerview.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
        } else {
            mBassBoost.setEnabled(false);
            mVirtualizer.setEnabled(false);

            bb_visualizerview.setEnableView(false);
            bassboostCircleView.setEnableView(false);
        }
    }

    /**
     * Set adapter to spinner
     */
    public void setupSpinner() {
        // Position 0 is a fixed Custom entry, so device preset n sits at position n + 1.
        ArrayList<String> euqalizePresetname = new ArrayList<>();
        euqalizePresetname.add("Custom");
        Log.d("arraylist", euqalizePresetname.get(0));
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            euqalizePresetname.add(mEqualizer.getPresetName(i));
        }
        ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_equalizer, euqalizePresetname);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerPreset.setAdapter(equalizerPresetSpinnerAdapter);
        spinnerPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // The position is saved for every choice, including Custom, so that
                    // initDataEqualizer can restore it.
                    mySharePreferences.setpositionPresetEqualizer(position + "");

                    if (position > 0) {
                        isFromSpinner = true;

                        // Subtracting one from the spinner position gives the preset index,
                        // undoing the Custom offset.
                        mEqualizer.usePreset((short) (position - 1));
                        for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                            // checked is a one-shot flag. The onProgressChanged call of this
                            // setProgress consumes it and marks itself as spinner-driven; it is
                            // cleared after, in case the progress did not change.
                            checked = true;
                            // Reads the band level the preset just set and maps it back to 0–100
                            // progress. For example, level 300 in a -1500..1500 range gives (1800
                            // * 100) / 3000 = 60.
                            mSeekBars[i].setProgress(((mEqualizer.getBandLevel(i) - mMinLevel) * 100 / (mMaxLevel - mMinLevel)));
                            checked = false;
                            // Marks a preset as active, so the next build restores the spinner
                            // selection instead of loading the saved rows into the bars.
                            mySharePreferences.setOn_SPPreIsCustomEqualizer("1");
                            Log.e("test", "is : " + isFromSpinner);
                            // Stores each preset band as its progress, so the chart and a later
                            // build see the preset's levels.
                            setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
                            // Runs inside the loop, so the animation restarts for each band. The
                            // last pass targets all five stored values.
                            updateDataLineChartFromSpinner();
                        }
                    }
                } catch (IllegalStateException ie) {
                    ie.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (UnsupportedOperationException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /*
    * Loads the saved band values into the seekbars.
    * */

    public void setUpDataToEqualizer() {
        // Each setProgress call fires onProgressChanged, which applies the level to the equalizer
        // band. A missing key restores 0, which is the bottom of the level range.
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            Log.d("setUpDataToEqualizer1 " + i, "" + mySharePreferences.mSP.getString("row_" + i, "0"));
            mSeekBars[i].setProgress(Integer.parseInt(mySharePreferences.mSP.getString("row_" + i, "0")));
        }
    }
    /**
     * Saves the progress j of bar i under "row_" + i. commit finishes before it returns, so the
     * chart reads that follow in the same call see the new value.
     */
    public void setPrivateRowEqualizerToShare(int i, int j) {
        mySharePreferences.mEditor.putString("row_" + i, j + "");
        mySharePreferences.mEditor.commit();
    }


    /*
    * ------------------------------------- Set up update line chart ------------------------------------------------------
    * ---------------------------------------------------------------------------------------------------------------------
    * */

    public void updateDataLineChartFromSpinner () {
        // Targets are set first because startDataAnimation moves each point toward its target.
        prepareDataAnimation();
        chart.startDataAnimation();
    }

    /**
     * Sets the saved band values as animation targets of the chart points.
     */
    private void prepareDataAnimation() {
        // Each point's x is its band index, so the point reads back the row saved for that band;
        // only y changes.
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation", value + "");
                float valueupdate = Float.parseFloat(mySharePreferences.mSP.getString("row_" + (int) value.getX(), "0"));
                value.setTarget(value.getX(), valueupdate);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A page built without the service has no effects to switch.
        if (mEqualizer == null) return;
        // Both branches flip the saved state and set the equalizer, the bass and virtualizer
        // effects, the reverb, both dials and the five bars to the same new state.
        if (v == imageOnOff) {
            if (mySharePreferences.getturnON_OFEQUALIZER().equals("0")) {
                mySharePreferences.setturnON_OFEQUALIZER("1");
                imageOnOff.setImageResource(R.drawable.on_bt);
                mEqualizer.setEnabled(true);
                mBassBoost.setEnabled(true);
                mVirtualizer.setEnabled(true);
                bb_visualizerview.setEnableView(true);
                bassboostCircleView.setEnableView(true);
                mPresetReverb.setEnabled(true);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                imageOnOff.setImageResource(R.drawable.off_bt);
                mySharePreferences.setturnON_OFEQUALIZER("0");
                mEqualizer.setEnabled(false);
                mBassBoost.setEnabled(false);
                mVirtualizer.setEnabled(false);

                bb_visualizerview.setEnableView(false);
                bassboostCircleView.setEnableView(false);
                mPresetReverb.setEnabled(false);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * Called every time a band seekbar changes; applies the level to the matching band.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("EqualizerFragment22", fromUser + "");
        // A page built without the service has no Equalizer to set.
        if (mEqualizer == null) return;
        // checked is consumed here. A preset-driven call sets isFromSpinner and clears checked,
        // and any other call marks the change as coming from the user.
        if (checked) {
            isFromSpinner = true;
            checked = false;
        } else isFromSpinner = false;
        // Maps progress 0–100 linearly onto the level range. For example, progress 75 in a
        // -1500..1500 range gives -1500 + 3000 * 75 / 100 = 750 millibels.
        int level = mMinLevel + (((mMaxLevel - mMinLevel) * progress) / 100);
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                // Progress outside 0–100 returns before any band level changes.
                if (progress > 100 || progress < 0) return;
                mEqualizer.setBandLevel((short) i, (short) level);
                // The shown gain is the level divided by 100 in integer math, so 750 shows "+7 db"
                // and -750 shows "-7 db". Zero gets no plus sign.
                if (level > 0) {
                    mControlCustomEqualizer[i].setText("+" + (short) level / 100 + " db");
                } else {
                    mControlCustomEqualizer[i].setText((short) level / 100 + " db");
                }
                Log.d("EqualizerFragment11", i + ":" + progress);
                Log.d("EqualizerFragment11", i + ": onProgressChanged :" + level + "__" + mEqualizer.getBandLevel((short) i));

            }
        }
        Log.e("test", " is : " + isFromSpinner);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When the user moved the bar (isFromSpinner is false), a finished drag drops the preset:
        // the flag goes to "0" and the spinner returns to Custom. The bar's progress is then
        // saved.
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                if (!isFromSpinner) {
                    mySharePreferences.setOn_SPPreIsCustomEqualizer("0");
                    spinnerPreset.setSelection(0);
                }
                setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());

            }
        }
        // Animates the chart to the saved rows, including the row that was just stored.
        updateDataLineChartFromSpinner();
    }

}
