// Stand-in for cn.passguard.PassGuardEdit, a password field with its own secure keyboard (no
// registry serves it). Here it is a plain masked EditText using the device keyboard: the licence,
// cipher key and keyboard settings are kept only, and getOutput1() hands back the text typed (the
// real control would hand back that text enciphered with the cipher key).
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

public class PassGuardEdit extends EditText {
    private static String license;
    private String cipherKey;
    private boolean watchOutside;
    private boolean numberPad;

    public PassGuardEdit(Context context) {
        this(context, null);
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public static void setLicense(String value) {
        license = value;
    }

    public void setCipherKey(String key) {
        cipherKey = key;
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    public void setWatchOutside(boolean watch) {
        watchOutside = watch;
    }

    public void useNumberPad(boolean use) {
        numberPad = use;
    }

    /** Sets the field up for typing: digits only when the number pad was asked for. */
    public void initPassGuardKeyBoard() {
        setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public String getOutput1() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }
}
