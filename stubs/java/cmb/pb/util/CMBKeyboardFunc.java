// Stand-in for the CMB (China Merchants Bank, 一网通) keyboard SDK (cmb.pb.util.CMBKeyboardFunc): it would take over
// the bank page's secure-keyboard links; here no link is handled (false), so the web view loads them itself.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
