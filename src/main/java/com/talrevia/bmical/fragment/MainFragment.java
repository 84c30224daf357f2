/*
 * Computes body mass index live from a weight field and one or two height fields, and shows the
 * value, a category name, an animated arc and a highlighted row in a table of eight category
 * cards. onCreateView looks up the views, fills both unit spinners, draws the empty arc and then
 * attaches text watchers, so every edit to an input calls bmiCalculation. That method converts the
 * inputs to kilograms and metres according to the spinner positions and picks one of the ranges.
 * It then updates the labels, redraws the arc through setDecoSeriesItem and moves the card
 * highlight, resetting the old one through clearHighlightColor. Changing a unit empties the
 * matching fields and returns the display to its zero state, which shows "0", no description, an
 * arc at 0 and no highlighted card.
 */
package com.talrevia.bmical.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.talrevia.bmical.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Keeps all input and result state in instance fields; none of it is written to the saved-state
 * bundle, so a recreated fragment starts from empty fields.
 */
public class MainFragment extends Fragment {

    /**
     * Weight input plus three height inputs; the height spinner decides whether the centimetre
     * field or the feet and inches pair is visible and read.
     */
    private MaterialEditText field_Weight, field_Height_CM, field_Height_FT, field_Height_IN;
    /**
     * Only positions 0 and 1 are handled: weight position 1 is scaled by 0.45359237, the
     * pound-to-kilogram factor, and height position 1 reads feet plus inches instead of
     * centimetres.
     */
    private Spinner spinner_Weight, spinner_Height;
    private DecoView mDecoView;
    /**
     * Converted inputs, valueWeight in kilograms and valueHeight in metres; feets and inches hold
     * the raw imperial parts and bmi the latest result, all overwritten on each calculation.
     */
    private double valueWeight, valueHeight, feets, inches, bmi;
    /**
     * Indices returned by the most recent addSeries calls; each call to setDecoView or
     * setDecoSeriesItem overwrites them.
     */
    private int mBackIndex, mSeries1Index;
    /**
     * Result labels and the two labels of each category row; valueVSUnderweight and
     * tv_ValueVSUnderweight are bound to the same view id, as are valueObeseClassIII and
     * tv_ValueObeseClassIII.
     */
    private TextView bmi_Value, bmi_Description,
            valueVSUnderweight, valueObeseClassIII,
            tv_VSUnderweight, tv_ValueVSUnderweight,
            tv_SUnderweight, tv_ValueSUnderweight,
            tv_Underweight, tv_ValueUnderweight,
            tv_Normal, tv_ValueNormal,
            tv_Overweight, tv_ValueOverweight,
            tv_ObeseClassI, tv_ValueObeseClassI,
            tv_ObeseClassII, tv_ValueObeseClassII,
            tv_ObeseClassIII, tv_ValueObeseClassIII;
    /**
     * One card per category, in ascending BMI order; the card matching the current result gets the
     * highlight background and the others stay white.
     */
    private CardView cardVSUnderweight, cardSUnderweight, cardUnderweight, cardNormal,
            cardOverweight, cardObeseClassI, cardObeseClassII, cardObeseClassIII;
    /**
     * Colour list of one row label as inflated, captured before any highlighting so
     * clearHighlightColor can return all sixteen row labels to that starting colour.
     */
    private ColorStateList textOldColors;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Views must be looked up first, because the spinner listeners, the arc setup and the text
        // watchers all dereference these fields.
        initInstances(rootView, savedInstanceState);

        setSpinner();
        setDecoView();
        // Watchers are attached last; once in place, every change to a field, including the
        // emptying done by the spinner listeners, reruns bmiCalculation.
        setEventListener();

        return rootView;
    }

    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        field_Weight = rootView.findViewById(R.id.editTextWeight);
        field_Height_CM = rootView.findViewById(R.id.editTextHeightCM);
        field_Height_FT = rootView.findViewById(R.id.editTextHeightFT);
        field_Height_IN = rootView.findViewById(R.id.editTextHeightIN);
        spinner_Weight = rootView.findViewById(R.id.spinnerWeight);
        spinner_Height = rootView.findViewById(R.id.spinnerHeight);
        bmi_Value = rootView.findViewById(R.id.tvBMIValue);
        bmi_Description = rootView.findViewById(R.id.tvBMIDescription);
        mDecoView = rootView.findViewById(R.id.dynamicArcView);
        valueVSUnderweight = rootView.findViewById(R.id.tvValueVSUnderweight);
        valueObeseClassIII = rootView.findViewById(R.id.tvValueObeseClassIII);
        cardVSUnderweight = rootView.findViewById(R.id.card_view_VSUnderweight);
        cardSUnderweight = rootView.findViewById(R.id.card_view_SUnderweight);
        cardUnderweight = rootView.findViewById(R.id.card_view_Underweight);
        cardNormal = rootView.findViewById(R.id.card_view_Normal);
        cardOverweight = rootView.findViewById(R.id.card_view_Overweight);
        cardObeseClassI = rootView.findViewById(R.id.card_view_ObeseClassI);
        cardObeseClassII = rootView.findViewById(R.id.card_view_ObeseClassII);
        cardObeseClassIII = rootView.findViewById(R.id.card_view_ObeseClassIII);
        tv_VSUnderweight = rootView.findViewById(R.id.tvVSUnderweight);
        tv_ValueVSUnderweight = rootView.findViewById(R.id.tvValueVSUnderweight);
        tv_SUnderweight = rootView.findViewById(R.id.tvSUnderweight);
        tv_ValueSUnderweight = rootView.findViewById(R.id.tvValueSUnderweight);
        tv_Underweight = rootView.findViewById(R.id.tvUnderweight);
        tv_ValueUnderweight = rootView.findViewById(R.id.tvValueUnderweight);
        tv_Normal = rootView.findViewById(R.id.tvNormal);
        tv_ValueNormal = rootView.findViewById(R.id.tvValueNormal);
        tv_Overweight = rootView.findViewById(R.id.tvOverweight);
        tv_ValueOverweight = rootView.findViewById(R.id.tvValueOverweight);
        tv_ObeseClassI = rootView.findViewById(R.id.tvObeseClassI);
        tv_ValueObeseClassI = rootView.findViewById(R.id.tvValueObeseClassI);
        tv_ObeseClassII = rootView.findViewById(R.id.tvObeseClassII);
        tv_ValueObeseClassII = rootView.findViewById(R.id.tvValueObeseClassII);
        tv_ObeseClassIII = rootView.findViewById(R.id.tvObeseClassIII);
        tv_ValueObeseClassIII = rootView.findViewById(R.id.tvValueObeseClassIII);
        valueVSUnderweight.setText("< 16.0");
        valueObeseClassIII.setText("\u2265 40.0");
        // Read while no highlight has been applied yet, so it is the label's own colour list.
        textOldColors = tv_VSUnderweight.getTextColors();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is saved; the typed values and the computed result are not put
        // into outState.
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Reads the inputs, converts them to kilograms and metres and classes bmi = kg / m². Example:
     * 70 kg and 175 cm give 70 / (1.75 × 1.75) = 22.857, shown as "22.9", classed Normal, with the
     * arc at 50. An empty field counts as 0; only an empty text matches the empty pattern, so a
     * field holding spaces goes to Double.parseDouble instead.
     */
    private void bmiCalculation() {
        try {
            if (spinner_Weight.getSelectedItemPosition() == 0) {
                if (field_Weight.getText().toString().matches("")) {
                    valueWeight = 0;
                } else {
                    valueWeight = Double.parseDouble(field_Weight.getText().toString());
                }
            } else {
                if (field_Weight.getText().toString().matches("")) {
                    valueWeight = 0;
                } else {
                    // Pounds to kilograms: 150 entered gives 150 × 0.45359237 = 68.04 kg.
                    valueWeight = Double.parseDouble(field_Weight.getText().toString()) * 0.45359237;
                }
            }
            if (spinner_Height.getSelectedItemPosition() == 0) {
                if (field_Height_CM.getText().toString().matches("")) {
                    valueHeight = 0;
                } else {
                    // Centimetres to metres: 175 becomes 1.75.
                    valueHeight = Double.parseDouble(field_Height_CM.getText().toString()) / 100;
                }
            } else {
                if (field_Height_FT.getText().toString().matches("")) {
                    feets = 0;
                } else {
                    feets = Double.parseDouble(field_Height_FT.getText().toString());
                }
                if (field_Height_IN.getText().toString().matches("")) {
                    inches = 0;
                } else {
                    inches = Double.parseDouble(field_Height_IN.getText().toString());
                }
                // Feet and inches summed in metres, either part may be empty. Example: 5 ft 9 in
                // gives 5 × 0.3048 + 9 × 0.0254 = 1.524 + 0.2286 = 1.7526 m.
                valueHeight = feets * 0.3048 + inches * 0.0254;
            }

            // Zero height gives Infinity, or NaN when the weight is also 0, and zero weight with a
            // nonzero height gives 0; the first check below catches all three.
            bmi = valueWeight / (valueHeight * valueHeight);
            // NaN and Infinity are tested before the range checks. NaN fails every comparison and
            // would match no branch, and Infinity would otherwise reach the >= 1000 branch. Like a
            // BMI of 0, they clear the description, arc and highlights.
            if ((Double.isInfinite(bmi)) || (Double.isNaN(bmi)) || (bmi == 0.0)) {
                bmi_Value.setText("0");
                bmi_Description.setText("");
                setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                clearHighlightColor();
            } else if (bmi < 16.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Very Severely Underweight");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorVerySeverelyUnderweight));
                setDecoSeriesItem(R.color.colorVerySeverelyUnderweight, 13, 500, 1000);
                // Clearing has to come before this branch's highlight so that only one card and
                // its two labels stay coloured; the same order holds in every category branch
                // below.
                clearHighlightColor();
                cardVSUnderweight.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_VSUnderweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorVerySeverelyUnderweight));
                tv_ValueVSUnderweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorVerySeverelyUnderweight));
            } else if (bmi < 17.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Severely Underweight");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSeverelyUnderweight));
                setDecoSeriesItem(R.color.colorSeverelyUnderweight, 25, 500, 1000);
                clearHighlightColor();
                cardSUnderweight.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_SUnderweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSeverelyUnderweight));
                tv_ValueSUnderweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSeverelyUnderweight));
            } else if (bmi < 18.5) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Underweight");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUnderweight));
                setDecoSeriesItem(R.color.colorUnderweight, 38, 500, 1000);
                clearHighlightColor();
                cardUnderweight.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_Underweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUnderweight));
                tv_ValueUnderweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUnderweight));
            } else if (bmi < 25.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Normal");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNormal));
                setDecoSeriesItem(R.color.colorNormal, 50, 500, 1000);
                clearHighlightColor();
                cardNormal.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_Normal.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNormal));
                tv_ValueNormal.setTextColor(ContextCompat.getColor(getContext(), R.color.colorNormal));
            } else if (bmi < 30.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Overweight");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOverweight));
                setDecoSeriesItem(R.color.colorOverweight, 63, 500, 1000);
                clearHighlightColor();
                cardOverweight.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_Overweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOverweight));
                tv_ValueOverweight.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOverweight));
            } else if (bmi < 35.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Obese Class I");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassI));
                setDecoSeriesItem(R.color.colorObeseClassI, 75, 500, 1000);
                clearHighlightColor();
                cardObeseClassI.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_ObeseClassI.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassI));
                tv_ValueObeseClassI.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassI));
            } else if (bmi < 40.0) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Obese Class II");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassII));
                setDecoSeriesItem(R.color.colorObeseClassII, 88, 500, 1000);
                clearHighlightColor();
                cardObeseClassII.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_ObeseClassII.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassII));
                tv_ValueObeseClassII.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassII));
            } else if (bmi < 1000) {
                bmi_Value.setText(String.format("%.1f", bmi));
                bmi_Description.setText("Obese Class III");
                bmi_Description.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassIII));
                setDecoSeriesItem(R.color.colorObeseClassIII, 100, 500, 1000);
                clearHighlightColor();
                cardObeseClassIII.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorHighlight));
                tv_ObeseClassIII.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassIII));
                tv_ValueObeseClassIII.setTextColor(ContextCompat.getColor(getContext(), R.color.colorObeseClassIII));
            } else if (bmi >= 1000) {
                bmi_Value.setText("N/A");
                bmi_Description.setText("");
                setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                clearHighlightColor();
            }
        } catch (Exception e) {
            bmi_Value.setText("0");
            bmi_Description.setText("");
            setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
            clearHighlightColor();
        }
    }

    /**
     * Returns all eight cards to white and all sixteen row labels to textOldColors.
     * bmi_Description keeps its colour, since each caller either empties it or sets its own colour
     * for it.
     */
    private void clearHighlightColor() {
        cardVSUnderweight.setCardBackgroundColor(Color.WHITE);
        cardSUnderweight.setCardBackgroundColor(Color.WHITE);
        cardUnderweight.setCardBackgroundColor(Color.WHITE);
        cardNormal.setCardBackgroundColor(Color.WHITE);
        cardOverweight.setCardBackgroundColor(Color.WHITE);
        cardObeseClassI.setCardBackgroundColor(Color.WHITE);
        cardObeseClassII.setCardBackgroundColor(Color.WHITE);
        cardObeseClassIII.setCardBackgroundColor(Color.WHITE);
        tv_VSUnderweight.setTextColor(textOldColors);
        tv_ValueVSUnderweight.setTextColor(textOldColors);
        tv_SUnderweight.setTextColor(textOldColors);
        tv_ValueSUnderweight.setTextColor(textOldColors);
        tv_Underweight.setTextColor(textOldColors);
        tv_ValueUnderweight.setTextColor(textOldColors);
        tv_Normal.setTextColor(textOldColors);
        tv_ValueNormal.setTextColor(textOldColors);
        tv_Overweight.setTextColor(textOldColors);
        tv_ValueOverweight.setTextColor(textOldColors);
        tv_ObeseClassI.setTextColor(textOldColors);
        tv_ValueObeseClassI.setTextColor(textOldColors);
        tv_ObeseClassII.setTextColor(textOldColors);
        tv_ValueObeseClassII.setTextColor(textOldColors);
        tv_ObeseClassIII.setTextColor(textOldColors);
        tv_ValueObeseClassIII.setTextColor(textOldColors);
    }

    /**
     * Adds a grey track filled over its full 0 to 100 range and a second series in the given
     * colour that starts hidden at 0, then queues an event moving that series to ratio after delay
     * milliseconds over duration milliseconds. The zero state passes ratio 0 and duration 0. Each
     * call adds two more series to mDecoView rather than replacing earlier ones, and the index
     * fields keep only the newest pair.
     */
    private void setDecoSeriesItem(int colorSeriesItem, int ratio, int delay, int duration) {
        SeriesItem seriesItem = new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 100)
                .setInitialVisibility(true)
                .setLineWidth(42f)
                .build();
        mBackIndex = mDecoView.addSeries(seriesItem);
        final SeriesItem series1Item = new SeriesItem.Builder(ContextCompat.getColor(getContext(), colorSeriesItem))
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(42f)
                .build();
        mSeries1Index = mDecoView.addSeries(series1Item);
        mDecoView.addEvent(new DecoEvent.Builder(ratio)
                .setIndex(mSeries1Index)
                .setDelay(delay)
                .setDuration(duration)
                .build());
    }

    private void setDecoView() {
        mDecoView.configureAngles(140, 0);

        // Grey track filled to its full range, so the gauge outline is drawn before any input
        // exists.
        SeriesItem seriesItem = new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 100)
                .setInitialVisibility(true)
                .setLineWidth(42f)
                .build();

        mBackIndex = mDecoView.addSeries(seriesItem);

        // Reveals the arc with a 100 ms delay and a 2000 ms animation.
        mDecoView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(100)
                .setDuration(2000)
                .build());
    }

    /**
     * Fills both spinners from string arrays; the listeners and bmiCalculation act on positions
     * only, so items 0 and 1 of each array must keep the order that the conversions assume.
     */
    private void setSpinner() {
        String heightList[] = getResources().getStringArray(R.array.heightUnitArray);
        ArrayAdapter<String> adapterHeight = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, heightList);
        spinner_Height.setAdapter(adapterHeight);
        spinner_Height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows only the centimetre field and empties it; emptying also fires
                // its watcher, and the lines after it set the zero state directly as well.
                if (position == 0) {
                    field_Height_CM.setVisibility(View.VISIBLE);
                    field_Height_CM.setText("");
                    field_Height_CM.requestFocus();
                    field_Height_FT.setVisibility(View.GONE);
                    field_Height_IN.setVisibility(View.GONE);
                    bmi_Value.setText("0");
                    bmi_Description.setText("");
                    setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                    clearHighlightColor();
                }
                if (position == 1) {
                    // The centimetre field is hidden here but keeps its text; bmiCalculation does
                    // not read it while position 1 is selected, and selecting position 0 again
                    // empties it.
                    field_Height_CM.setVisibility(View.GONE);
                    field_Height_FT.setVisibility(View.VISIBLE);
                    field_Height_FT.setText("");
                    field_Height_FT.requestFocus();
                    field_Height_IN.setVisibility(View.VISIBLE);
                    field_Height_IN.setText("");
                    bmi_Value.setText("0");
                    bmi_Description.setText("");
                    setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                    clearHighlightColor();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String weightList[] = getResources().getStringArray(R.array.weightUnitArray);
        ArrayAdapter<String> adapterWeight = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, weightList);
        spinner_Weight.setAdapter(adapterWeight);
        spinner_Weight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both positions empty the weight field, so a number typed for one unit is never
                // read with the other unit's factor.
                if (position == 0) {
                    field_Weight.setText("");
                    bmi_Value.setText("0");
                    bmi_Description.setText("");
                    setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                    clearHighlightColor();
                }
                if (position == 1) {
                    field_Weight.setText("");
                    field_Weight.requestFocus();
                    bmi_Value.setText("0");
                    bmi_Description.setText("");
                    setDecoSeriesItem(R.color.colorBackIndex, 0, 500, 0);
                    clearHighlightColor();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each of the four fields recomputes after every edit, hidden ones included; a hidden field's
     * value only counts when its unit is selected on the height spinner.
     */
    private void setEventListener() {
        field_Height_CM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs in afterTextChanged, once the field already holds the new text that
                // bmiCalculation reads.
                bmiCalculation();
            }
        });
        field_Height_FT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bmiCalculation();
            }
        });
        field_Height_IN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bmiCalculation();
            }
        });
        field_Weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bmiCalculation();
            }
        });
    }
}
