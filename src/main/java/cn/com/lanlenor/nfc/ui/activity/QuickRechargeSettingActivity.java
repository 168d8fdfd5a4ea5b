/*
 * Lets the user turn quick recharge on or off, pick one of six fixed amounts and a pay type, and
 * store them through ContentManager. initListeners loads the saved state and reflects it in the
 * switch, the amount buttons and the radio group. It also hooks the switch to show or hide the
 * detail section. selectAmount updates selectedAmount as buttons are tapped. saveSettings maps the
 * checked radio button back to a code and writes all three values before finishing. amountButtons
 * is built in initListeners and must exist before selectAmount or highlightAmount run.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;

import com.umpay.view.iosSwitchButton.SwitchButton;

public class QuickRechargeSettingActivity extends NfcBaseActivity {
    RadioGroup payTypeGroup;
    Button money10Button;
    Button money20Button;
    Button money30Button;
    Button money50Button;
    Button money100Button;
    Button money300Button;
    LinearLayout detailSettingLayout;
    ImageView backButton;
    TextView titleRightView;
    SwitchButton quickSwitch;
    TextView amountView;
    private Button[] amountButtons;
    /**
     * Holds the amount digits without the label's last character; saveSettings refuses to save
     * while it is null or empty.
     */
    private String selectedAmount;
    private boolean quickEnabled;
    private String payType;

    @Override
    public Class<QuickRechargeSettingActivity> getActivityClass() {
        return QuickRechargeSettingActivity.class;
    }

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    @Override
    protected void setContentLayout() {
        setContentView(2130903059);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("保存");
    }

    @Override
    protected void executeApdu() {

    }

    @Override
    protected void initListeners() {
        // Both selectAmount and highlightAmount loop over this array, so a button missing from it
        // can never be highlighted or chosen.
        amountButtons = new Button[]{
                money10Button, money20Button, money30Button, money50Button, money100Button,
                money300Button};

        selectedAmount = ContentManager.getInstance().getQuickAmt();
        quickEnabled = ContentManager.getInstance().isQuickOpen();
        payType = ContentManager.getInstance().getQuickPayType();

        quickSwitch.setChecked(quickEnabled);
        if (quickEnabled) {
            detailSettingLayout.setVisibility(View.VISIBLE);
        } else {
            detailSettingLayout.setVisibility(View.GONE);
        }

        if (selectedAmount != null) {
            for (Button amountButton : amountButtons) {
                String amountStr = amountButton.getText().toString();
                // The last character of each label is dropped before comparing. For example, a
                // four-character label starting with 100 yields 100, which is then matched against
                // the saved string.
                amountStr = amountStr.substring(0, amountStr.length() - 1);
                // If no label matches the saved amount, no button is highlighted and the amount
                // text keeps its layout value.
                if (amountStr.equals(selectedAmount)) {
                    highlightAmount(amountButton.getId());
                    amountView.setText(selectedAmount);
                    break;
                }
            }
        } else {
            // With no saved amount, 50 is shown as chosen, but selectedAmount stays null until a
            // button is tapped. Until then, saveSettings does nothing.
            highlightAmount(R.id.mMoney50);
            amountView.setText("50");
        }

        int checkId;
        // Maps codes to buttons: 09 all_card, 08 umpay_card, 10 sco_card and 06 cash_card. Any
        // other code falls back to all_card. payType must not be null here.
        if (payType.equals("09")) {
            checkId = R.id.all_card;
        } else if (payType.equals("08")) {
            checkId = R.id.umpay_card;
        } else if (payType.equals("10")) {
            checkId = R.id.sco_card;
        } else if (payType.equals("06")) {
            checkId = R.id.cash_card;
        } else {
            checkId = R.id.all_card;
        }
        payTypeGroup.check(checkId);

        // This listener only toggles the detail section. The switch state is read again in
        // saveSettings rather than stored on change.
        quickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    detailSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    detailSettingLayout.setVisibility(View.GONE);
                }
            }
        });
        super.initListeners();
    }

    public void selectAmount(View view) {
        int id = view.getId();
        // Stays empty if no button has the tapped id, which then stops saveSettings from saving.
        String amountStr = "";
        for (Button amountButton : amountButtons) {
            if (amountButton.getId() == id) {
                highlightAmount(amountButton.getId());
                amountStr = amountButton.getText().toString();
                amountStr = amountStr.substring(0, amountStr.length() - 1);
                break;
            }
        }
        selectedAmount = amountStr;
        amountView.setText(selectedAmount);
    }

    public void close() {
        finish();
    }

    public void saveSettings() {
        String typeStr = "";
        int checkId = payTypeGroup.getCheckedRadioButtonId();
        // This is the reverse of the mapping in initListeners. With no radio button checked, the
        // id is -1 and typeStr stays empty.
        switch (checkId) {
            case R.id.all_card /* 2131427463 */:
                typeStr = "09";
                break;
            case R.id.umpay_card /* 2131427464 */:
                typeStr = "08";
                break;
            case R.id.cash_card /* 2131427465 */:
                typeStr = "06";
                break;
            case R.id.sco_card /* 2131427466 */:
                typeStr = "10";
                break;
        }
        boolean enabled = quickSwitch.isChecked();

        // When either value is empty, nothing is written, no message is shown and the screen stays
        // open.
        if (TextUtils.isEmpty(typeStr) || TextUtils.isEmpty(selectedAmount)) {
            return;
        }
        // All three values are written only after both checks pass; a toast then confirms the save
        // and the screen closes.
        ContentManager.getInstance().setQuickOpen(enabled);
        ContentManager.getInstance().saveQuickAmt(selectedAmount);
        ContentManager.getInstance().saveQuickPayType(typeStr);
        showToast("保存成功");
        finish();
    }

    /**
     * The chosen button gets the selected background and text colour, and every other button gets
     * the plain ones. Calling this with an id that is not in the array therefore resets all six
     * buttons.
     */
    private void highlightAmount(int buttonId) {
        for (Button button : amountButtons) {
            if (button.getId() == buttonId) {
                button.setBackgroundResource(2130837564);
                button.setTextColor(getResources().getColor(2131230720));
            } else {
                button.setBackgroundResource(2130837563);
                button.setTextColor(getResources().getColor(2131230721));
            }
        }
    }
}
