/*
 * Popup with one urgent phone number and two buttons. The caller opens it with the five-argument
 * showAtLocation, which records the number, displays it and shows the popup. A click on either
 * button dismisses the popup and then reports to the callback: callPhone with the recorded number,
 * or addPhone. The callback must be set before the popup can be clicked, because onClick calls it
 * without a null check.
 */
package vstc.AVANCA.mk.widgts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import vstc.AVANCA.client.R;

/**
 * Bottom popup of the urgent-call button: shows the stored urgent phone number and offers to call
 * it or to add (replace) it; both choices go to the callback and close the popup.
 */
public class UrgentPhoneDialog extends PopupWindow implements View.OnClickListener {

    public interface UrgentPhoneDialogCallBack {
        void callPhone(String strPhone);

        void addPhone();
    }

    private final TextView phoneTv;
    private String phone;
    private UrgentPhoneDialogCallBack callBack;

    public UrgentPhoneDialog(Context context) {
        // Full width, as tall as its content, and focusable so it takes input focus while shown.
        super(LayoutInflater.from(context).inflate(R.layout.pop_urgent_phone, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        phoneTv = (TextView) view.findViewById(R.id.urgent_phone_tv);
        view.findViewById(R.id.urgent_call_btn).setOnClickListener(this);
        view.findViewById(R.id.urgent_add_btn).setOnClickListener(this);
    }

    /** Shows the popup with the stored number ("" when none is stored). */
    public void showAtLocation(View parent, int gravity, int x, int y, String phone) {
        // Kept so that callPhone reports the number that was passed in, not text read back from
        // the TextView.
        this.phone = phone;
        phoneTv.setText(phone);
        showAtLocation(parent, gravity, x, y);
    }

    public void setUrgentPhoneDialogCallBack(UrgentPhoneDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Every button closes the popup, and any id other than the call button counts as add.
        if (v.getId() == R.id.urgent_call_btn) {
            callBack.callPhone(phone);
        } else {
            callBack.addPhone();
        }
    }
}
