/*
 * Builds a full-width dialog anchored to the bottom of the screen for one of four audit actions.
 * The form it inflates depends on which sub-interface the listener passed to show implements. Each
 * form builder wires its buttons to copy the edit fields into an action entity and pass it to the
 * listener's save or commit method. Commit first checks a required text field and shows a toast if
 * it is empty. When the stored auditDetail has IsTemp equal to 1, its saved values prefill the
 * form. The revise-done form also starts the application's location client and gives the photo
 * grid a LocationE whose address arrives asynchronously.
 */
package com.brirador.wygljava.fragment.Audit;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionCommentE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDelayE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDoAuditE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionReviseDoneE;
import com.brirador.wygljava.agent.data.entity.audit.AuditDetailBaseInfoE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class AuditDoActionAlertDialog extends AlertDialog {
    private Activity activity;
    /**
     * The runtime interface of this listener selects the form, and the click handlers cast it back
     * to that interface.
     */
    private OnBaseActionListener listener;
    private LayoutInflater inflater;
    /**
     * May be null; every form reads it only when it is non-null and its IsTemp is 1.
     */
    private AuditDetailBaseInfoE auditDetail;

    public AuditDoActionAlertDialog(Activity activity) {
        super(activity, AlertDialog.THEME_TRADITIONAL);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Uses type 0, so the do-audit form gets the first of its two titles.
     */
    public void show(AuditDetailBaseInfoE auditDetail, OnBaseActionListener listener) {
        show(auditDetail, listener, 0);
    }

    public void show(AuditDetailBaseInfoE auditDetail, OnBaseActionListener listener, int type) {
        this.auditDetail = auditDetail;
        this.listener = listener;
        // show() runs before setContentView. AlertDialog installs its own layout when it is first
        // created, which would overwrite a view set earlier; setting it after show replaces that
        // layout instead.
        show();
        View v = null;
        // The first matching interface wins, with do-audit checked first. If none matches, v stays
        // null and the default alert content is kept.
        if (this.listener instanceof OnDoAuditActionListener) {
            v = getDoAuditDialogView(type);
        } else if (this.listener instanceof OnDelayActionListener) {
            v = getDelayDialogView();
        } else if (this.listener instanceof OnReviseDoneActionListener) {
            v = getReviseDoneDialogView();
        } else if (this.listener instanceof OnCommentActionListener) {
            v = getCommentDialogView();
        }
        if (v != null)
            setContentView(v);
        Window dialogWindow = getWindow();
        // AlertDialog can set this flag, which keeps the soft keyboard away from the window.
        // Clearing it lets the EditTexts in the custom forms take input.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);

        // The keyboard starts hidden, and the window resizes when it opens so the buttons at the
        // bottom stay reachable.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * A single Toast is reused, so repeated validation failures update the shown text rather than
     * queueing new toasts.
     */
    private Toast toast;

    private void toastShow(String text) {
        if (toast == null) {
            // Built on the application context, so the toast does not depend on the activity.
            toast = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private View getDoAuditDialogView(int type) {
        View v = inflater.inflate(R.layout.basic_dialog_audit_do_audit, null);
        TextView txvTitle = (TextView) v.findViewById(R.id.txvTitle);
        final EditText edtRemark = (EditText) v.findViewById(R.id.edtRemark);
        final Button btnCommit = (Button) v.findViewById(R.id.btnCommit);
        // Type 0 picks the first title and any other value picks the second; the same value is
        // sent as OpType.
        txvTitle.setText(type == 0 ? "审核" : "退回");
        if (auditDetail != null && auditDetail.IsTemp == 1) {
        }
        final int opType = type;
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                AuditActionDoAuditE item = new AuditActionDoAuditE();
                // The one trimmed remark is copied into all three remark fields of the entity.
                item.CreateAuditRemark = edtRemark.getText().toString().trim();
                item.Evaluate1ApprovalRemark = item.CreateAuditRemark;
                item.Evaluate2ApprovalRemark = item.CreateAuditRemark;
                item.OpType = opType;
                if (v.getId() == btnCommit.getId())
                    ((OnDoAuditActionListener) listener).commit(item);
            }
        });

        return v;
    }

    private View getDelayDialogView() {
        View v = inflater.inflate(R.layout.basic_dialog_audit_delay, null);
        final EditText edtDelayDays = (EditText) v.findViewById(R.id.edtDelayDays);
        final EditText edtDelayReason = (EditText) v.findViewById(R.id.edtDelayReason);
        TextView txvMinus = (TextView) v.findViewById(R.id.txvMinus);
        TextView txvAdd = (TextView) v.findViewById(R.id.txvAdd);
        final Button btnSave = (Button) v.findViewById(R.id.btnSave);
        final Button btnCommit = (Button) v.findViewById(R.id.btnCommit);
        // The delay is fixed at 30 days: the field is disabled and the step buttons are hidden.
        // getDelayDays strips the day suffix, so 30 is what gets sent.
        edtDelayDays.setText("30天");
        edtDelayDays.setEnabled(false);
        txvMinus.setVisibility(View.GONE);
        txvAdd.setVisibility(View.GONE);
        // Prefills only the reason from a saved draft; the day count always stays at the fixed
        // default.
        if (auditDetail != null && auditDetail.IsTemp == 1) {
            edtDelayReason.setText(auditDetail.DelayReason);
        }

        txvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelayDays(edtDelayDays, -1);
            }
        });
        txvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelayDays(edtDelayDays, 1);
            }
        });

        // One listener serves both buttons and tells them apart by view id. Save passes the entity
        // through without checks, while commit requires a non-empty reason.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                AuditActionDelayE item = new AuditActionDelayE();
                String days = edtDelayDays.getText().toString().trim();
                // For example, the default text "30天" becomes 30. Unparsable text becomes 0.
                item.DelayDays = getDelayDays(days);
                item.DelayReason = edtDelayReason.getText().toString().trim();

                if (v.getId() == btnSave.getId()) {
                    ((OnDelayActionListener) listener).save(item);
                } else if (v.getId() == btnCommit.getId()) {
                    if (item.DelayReason.isEmpty()) {
                        toastShow("请填写延期原因");
                        return;
                    }
                    ((OnDelayActionListener) listener).commit(item);
                }
            }
        };
        btnSave.setOnClickListener(clickListener);
        btnCommit.setOnClickListener(clickListener);

        return v;
    }

    /**
     * Reads the current count, adds the step, clamps at 0, and writes back a bare number without
     * the suffix. For example, "0" with -1 gives -1, which is written as "0". The cursor then
     * moves to the end of the text.
     */
    private void setDelayDays(EditText edt, int plusOrReduce) {
        int days = getDelayDays(edt.getText().toString().trim());
        days += plusOrReduce;
        edt.setText((days < 0 ? 0 : days) + "");
        edt.setSelection(edt.getText().length());
    }

    /**
     * Removes the day suffix and parses the rest. Empty or non-numeric text throws
     * NumberFormatException, which is caught, so the method returns 0.
     */
    private int getDelayDays(String str) {
        int days = 0;
        try {
            String s = str.replace("天", "");
            days = Integer.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return days;
    }

    private View getReviseDoneDialogView() {
        View v = inflater.inflate(R.layout.basic_dialog_audit_revise_done, null);
        final EditText edtAuditedBodyOpinion = (EditText) v.findViewById(R.id.edtAuditedBodyOpinion);
        MediaTakerGridView gvPhotos = (MediaTakerGridView) v.findViewById(R.id.gvPhotos);
        final Button btnSave = (Button) v.findViewById(R.id.btnSave);
        final Button btnCommit = (Button) v.findViewById(R.id.btnCommit);

        // Shared by the photo grid and the location callback below. Addr stays unset until a
        // location result with an address arrives.
        final LocationE locationE = new LocationE();
        locationE.functionName = "移动审计";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();

        final GlobalApplication app = GlobalApplication.getInstance();
        // The callback stops the location client on its first result, so each opened form makes
        // one location request.
        app.setMyLocationListenerCallBack(new BDLocationCallback() {

            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorCode) {
                app.getLocationClient().stop();

                // On an error code or an empty address, the result is dropped and Addr keeps
                // whatever value it had.
                if (!TextUtils.isEmpty(errorCode)) {
                    return;
                }

                if (TextUtils.isEmpty(location.getAddrStr()))
                    return;

                locationE.Addr = location.getAddrStr();
            }
        });
        // Starts only after the callback is registered, so the first result reaches it.
        app.getLocationClient().start();

        // The adapter starts with no paths. Its getFileNames later supplies the photo list to both
        // save and commit.
        ArrayList<String> str = new ArrayList<String>();
        final GridImageAdapter adapter = new GridImageAdapter(activity, str);
        gvPhotos.setMeidaAdapter(activity, true, true, false, false, 9, adapter, 1, locationE, true);

        if (auditDetail != null && auditDetail.IsTemp == 1) {
            edtAuditedBodyOpinion.setText(auditDetail.AuditedBodyOpinion);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                AuditActionReviseDoneE item = new AuditActionReviseDoneE();
                item.AuditedBodyOpinion = edtAuditedBodyOpinion.getText().toString().trim();
                // The finish date is stamped at click time, for a save as well as for a commit.
                item.CorrectionFinishDate = DataUtils.getNowToFormatLong();

                if (v.getId() == btnSave.getId()) {
                    ((OnReviseDoneActionListener) listener).save(item, adapter.getFileNames());
                } else if (v.getId() == btnCommit.getId()) {
                    if (TextUtils.isEmpty(item.AuditedBodyOpinion)) {
                        toastShow("请填写被审计部门意见");
                        return;
                    }
                    ((OnReviseDoneActionListener) listener).commit(item, adapter.getFileNames());
                }
            }
        };
        btnSave.setOnClickListener(clickListener);
        btnCommit.setOnClickListener(clickListener);

        return v;
    }

    private View getCommentDialogView() {
        View v = inflater.inflate(R.layout.basic_dialog_audit_comment, null);
        CustomRadioGroup crgIsPass = (CustomRadioGroup) v.findViewById(R.id.crgIsPass);
        final EditText edtCorrectionFinishDelivery = (EditText) v.findViewById(R.id.edtCorrectionFinishDelivery);
        final EditText edtCorrectionFinishRemark = (EditText) v.findViewById(R.id.edtCorrectionFinishRemark);
        final Button btnSave = (Button) v.findViewById(R.id.btnSave);
        final Button btnCommit = (Button) v.findViewById(R.id.btnCommit);
        // Maps radio position to IsPass: position 0 gives 1 and position 1 gives 0.
        final int[] arrIsPassFlag = new int[]{1, 0};
        // Created once per form and reused across clicks. The radio callback sets IsPass, and each
        // button click overwrites the two text fields.
        final AuditActionCommentE comment = new AuditActionCommentE();
        String[] arrIsPass = new String[]{"合格", "不合格"};
        crgIsPass.addButton(arrIsPass, 13f, Color.parseColor("#333333"), Color.WHITE, R.drawable.hx_task_radio_button_bg);
        crgIsPass.setButtonLayoutParams(-1, 50, 8);
        crgIsPass.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                comment.IsPass = arrIsPassFlag[position];
            }
        });
        int isPassIndex = 0;
        if (auditDetail != null && auditDetail.IsTemp == 1) {
            // A draft with IsPass 1 selects position 0. Any other value selects position 1.
            isPassIndex = auditDetail.IsPass == 1 ? 0 : 1;
            edtCorrectionFinishDelivery.setText(auditDetail.CorrectionFinishDelivery);
            edtCorrectionFinishRemark.setText(auditDetail.CorrectionFinishRemark);
        }
        // IsPass is assigned directly so the entity holds the preselected flag whether or not
        // setChecked reports a change.
        comment.IsPass = arrIsPassFlag[isPassIndex];
        crgIsPass.setChecked(isPassIndex);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                comment.CorrectionFinishDelivery = edtCorrectionFinishDelivery.getText().toString().trim();
                comment.CorrectionFinishRemark = edtCorrectionFinishRemark.getText().toString().trim();

                if (v.getId() == btnSave.getId()) {
                    ((OnCommentActionListener) listener).save(comment);
                } else if (v.getId() == btnCommit.getId()) {
                    // Only commit requires the remark; save sends the entity even with empty
                    // fields.
                    if (TextUtils.isEmpty(comment.CorrectionFinishRemark)) {
                        toastShow("请填写整改完成情况");
                        return;
                    }
                    ((OnCommentActionListener) listener).commit(comment);
                }
            }
        };
        btnSave.setOnClickListener(clickListener);
        btnCommit.setOnClickListener(clickListener);
        return v;
    }

    /**
     * Carries no methods. show uses the concrete sub-interface to decide which form to build and
     * which callbacks to invoke.
     */
    public interface OnBaseActionListener {
    }

    public interface OnDoAuditActionListener extends OnBaseActionListener {
        void commit(AuditActionDoAuditE action);
    }

    public interface OnDelayActionListener extends OnBaseActionListener {
        void save(AuditActionDelayE action);

        void commit(AuditActionDelayE action);
    }

    /**
     * Both methods receive the entity together with the current file names from the photo grid's
     * adapter.
     */
    public interface OnReviseDoneActionListener extends OnBaseActionListener {
        void save(AuditActionReviseDoneE action, List<String> fileNames);

        void commit(AuditActionReviseDoneE action, List<String> fileNames);
    }

    public interface OnCommentActionListener extends OnBaseActionListener {
        void save(AuditActionCommentE action);

        void commit(AuditActionCommentE action);
    }
}
