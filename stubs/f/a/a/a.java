// Stand-in for the image-preview library ClearActivity uses (builder reached through m()): shows
// the chosen picture full screen in a dialog. K = activity, L = image path, M/N = display options
// this stand-in does not use, O = show.
package f.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class a {
    private Activity activity;
    private String path;

    public static a m() {
        return new a();
    }

    public a K(Activity activity) {
        this.activity = activity;
        return this;
    }

    public a L(String path) {
        this.path = path;
        return this;
    }

    public a M(boolean b) {
        return this;
    }

    public a N(boolean b) {
        return this;
    }

    public void O() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
