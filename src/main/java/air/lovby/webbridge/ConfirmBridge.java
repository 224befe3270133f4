package air.lovby.webbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Page script can call this class; confirmResponse runs on the WebView's JavaScript thread, not
 * the UI thread.
 */
public class ConfirmBridge {

    Activity mContext;

    /** Instantiate the interface and set the context */
    public ConfirmBridge(Context c) {
        // The context must be an Activity; anything else fails this cast.
        mContext = (Activity) c;
    }

    @JavascriptInterface
    public void confirmResponse(String id) {
        // Only "saldo" closes the Activity; any other id is ignored.
        switch (id) {
            case "saldo":
                //notifichiamo al chiamante il risultato della modalità "Conferma"
                mContext.setResult(Activity.RESULT_OK);
                //chiudiamo l'activity Web
                mContext.finish();
                break;
        }
    }
}
