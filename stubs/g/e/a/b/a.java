// Stands in for AndroidPicker's NumberPicker dialog (g.e.a.b.a): a title, an
// android.widget.NumberPicker over min..max by step, and a confirm button that reports the number.
package g.e.a.b;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class a extends Dialog {

    public interface OnNumberPickedListener {
        void onNumberPicked(int position, Number item);
    }

    private final TextView title;
    private final NumberPicker picker;
    private OnNumberPickedListener listener;
    private int min, step;

    public a(Activity activity) {
        super(activity);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setPadding(0, 24, 0, 8);
        picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (listener != null) listener.onNumberPicked(picker.getValue(), min + picker.getValue() * step);
            dismiss();
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(picker);
        root.addView(ok);
        setContentView(root);
    }

    // Sets the listener told the picked number on confirm.
    public void E(OnNumberPickedListener listener) {
        this.listener = listener;
    }

    // Sets the range min..max by step.
    public void F(int min, int max, int step) {
        this.min = min;
        this.step = step;
        int n = (max - min) / step + 1;
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) labels[i] = String.valueOf(min + i * step);
        picker.setMinValue(0);
        picker.setMaxValue(n - 1);
        picker.setDisplayedValues(labels);
    }

    // Sets the number shown first.
    public void D(int number) {
        picker.setValue(Math.max(0, Math.min(picker.getMaxValue(), (number - min) / step)));
    }

    // The title view.
    public TextView z() {
        return title;
    }
}
