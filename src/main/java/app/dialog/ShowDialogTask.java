/*
 * Shows the dialog of a prepared ConfirmDialogBuilder when run; it is posted to the UI thread,
 * where dialogs must be shown.
 */
package app.dialog;

public class ShowDialogTask implements Runnable {

    public final ConfirmDialogBuilder dialog;

    public ShowDialogTask(ConfirmDialogBuilder confirmDialogBuilder) {
        dialog = confirmDialogBuilder;
    }

    @Override
    public void run() {
        dialog.builder.show();
    }

}
