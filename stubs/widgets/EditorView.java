// Stand-in for the widget library's edit text that receives inserted content.
package widgets;

import android.content.Context;
import android.widget.EditText;

public class EditorView extends EditText {
    public EditorView(Context context) {
        super(context);
    }
}
