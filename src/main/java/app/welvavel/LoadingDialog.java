/*
 * A plain AlertDialog whose only content is the progress_dailog layout, inflated in the
 * constructor with the given context's inflater.
 */
package app.welvavel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

public class LoadingDialog extends AlertDialog {
    public LoadingDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setView(inflater.inflate(R.layout.progress_dailog, null));
    }
}
