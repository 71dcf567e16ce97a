/*
 * Adapts a list of strings into single-choice rows, each with a label and a radio button. The row
 * at selectedPosition is shown checked. If a dialog is set, a tap on the row or its button reports
 * the position and text to the callback and dismisses the dialog. Without a dialog, the choice is
 * kept in selectedPosition, and the old and new rows are refreshed so only one stays checked.
 */
package com.gartevia.weatherforecast3.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.ui.base.adapter.BaseAdapter;
import com.gartevia.weatherforecast3.ui.base.adapter.holder.BaseViewHolder;

import java.util.List;

public class RadioSelectAdapter extends BaseAdapter {
    private MaterialDialog dialog;
    private MaterialDialog.ListCallbackSingleChoice callback;
    /**
     * Index of the checked row; it comes from the constructor and changes only when no dialog is
     * attached.
     */
    private int selectedPosition;

    /**
     * The choice of mode is made at tap time: a dialog routes taps to the callback, and no dialog
     * keeps the selection local.
     */
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public RadioSelectAdapter(Context context, List<String> dataSet, int selectedPosition, MaterialDialog.ListCallbackSingleChoice callback) {
        super(context, dataSet);
        this.selectedPosition = selectedPosition;
        this.callback = callback;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createRadioViewHolder(parent, viewType);
    }

    public RadioSelectViewHolder createRadioViewHolder(ViewGroup parent, int viewType) {
        return new RadioSelectViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_raido_select;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRadioViewHolder(parent, viewType);
    }

    class RadioSelectViewHolder extends BaseViewHolder {

        RadioSelectViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        @BindView(R.id.tv_text)
        TextView tvText;

        @BindView(R.id.radio_button)
        RadioButton cbSelect;

        @Override
        public void bindData(Object data) {
            bindText((String) data);
        }

        public void bindText(String text) {
            tvText.setText(text);
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire a selection.
            cbSelect.setOnCheckedChangeListener(null);
            cbSelect.setChecked(getAdapterPosition() == selectedPosition);
            itemView.setOnClickListener(v -> {
                if (dialog != null) {
                    if (callback != null)
                        callback.onSelection(dialog, itemView, getAdapterPosition(), text);
                    dialog.dismiss();
                } else {
                    // Toggling the button fires the checked listener below, which records the new
                    // selection.
                    cbSelect.setChecked(!cbSelect.isChecked());
                }
            });

            cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (dialog != null) {
                    if (callback != null)
                        callback.onSelection(dialog, itemView, getAdapterPosition(), text);
                    dialog.dismiss();
                } else {
                    // Without a dialog the selection is kept here and both affected rows are refreshed
                    int selected = selectedPosition;
                    // For example, with row 2 selected, a tap on row 5 saves 2, sets
                    // selectedPosition to 5, and rebinds both rows; row 2 then unchecks because
                    // its position no longer matches.
                    selectedPosition = getAdapterPosition();
                    RadioSelectAdapter.this.notifyItemChanged(selected);
                    RadioSelectAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
        }
    }

}
