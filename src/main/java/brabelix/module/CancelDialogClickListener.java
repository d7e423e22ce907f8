/*
 * Dialog button handler that only cancels the dialog and does nothing else.
 */
package brabelix.module;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
