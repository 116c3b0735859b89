/*
 * Validates the boarding and alighting stations chosen in a dialog, then continues the booking or
 * remaining-ticket flow on the activity. The boarding station must pass the bureau check, and it
 * must lie before the alighting station. A failed check shows a toast and returns with the dialog
 * still open. The indexes are written to the activity before the order check, so a rejected pair
 * stays stored there.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;

class TransferConfirmListener implements ButtonClickListener {
    /**
     * The boarding spinner's adapter must be a CityAdapter whose keys are Integer row indexes into
     * trainList, or the casts below fail.
     */
    private final Spinner boardSpinner;
    private final ApiResponse trainList;
    private final Spinner alightSpinner;
    // 持有一个外部类的对象，在构造时传入。
    final CcQueryActivity activity;

    TransferConfirmListener(CcQueryActivity activity,
                            Spinner boardSpinner,
                            ApiResponse trainList, Spinner alightSpinner) {
        this.activity = activity;
        this.boardSpinner = boardSpinner;
        this.trainList = trainList;
        this.alightSpinner = alightSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, View which) {
        // Prints the selected boarding key to standard output for debugging.
        System.out.println(((CityAdapter) boardSpinner.getAdapter())
                .getItemKey(boardSpinner
                        .getSelectedItemPosition()));
        // The board spinner's adapter key, not its position, is the row index into trainList;
        // that row's station must be available.
        if (!CommonUtils.isStationInBureau(
                trainList
                        .getRow(
                                ((Integer) ((CityAdapter) boardSpinner.getAdapter())
                                        .getItemKey(boardSpinner
                                                .getSelectedItemPosition())).intValue())
                        .getValue("station_name").trim())) {
            // The message text comes from AppConfig.serverData, not from a fixed string.
            Toast.makeText(activity,
                    AppConfig.serverData.getOrderAreaInfo(), Toast.LENGTH_SHORT).show();
            return;
        }
        // 先设置起、终站的索引。
        activity.fromIndex = ((Integer) ((CityAdapter) boardSpinner.getAdapter())
                .getItemKey(boardSpinner
                        .getSelectedItemPosition()));
        System.out.println(activity.fromIndex);
        // toIndex is the alighting spinner's position, not an adapter key, so the comparison below
        // only holds if that spinner lists stations in trainList row order.
        activity.toIndex = alightSpinner.getSelectedItemPosition();
        System.out.println(activity.toIndex);
        // 到达站必须在乘车站之后。
        if (activity.fromIndex >= activity.toIndex) {
            // Equal indexes are rejected too: boarding and alighting at row 3 gives 3 >= 3.
            Toast.makeText(activity,
                    "到达站应该在乘车站后面。", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed only after both checks pass, so an invalid choice can be
        // corrected in the same dialog.
        dialog.dismiss();
        // actionType 0 books tickets; any other value queries remaining tickets, both for the
        // selected train.
        if (activity.actionType == 0) {
            activity.openYdcpPage(activity.selectedPosition);
        } else {
            activity.queryRemainTicket(activity.selectedPosition);
        }
    }
}
