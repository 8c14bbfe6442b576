/*
 * Single shared holder for the floating view, the container it sits in and the layout parameters
 * used to place it. The container is held only through a weak reference, so the manager does not
 * keep it alive. Removal is posted to a handler on the main looper, so it runs on the UI thread
 * whichever thread calls it.
 */
package app.floating;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatManager {
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile FloatManager instance;  
    public Handler handler;  
    public WeakReference<FrameLayout> viewRef;  
    public FloatView floatView;  
    public ViewGroup.LayoutParams layoutParams;  
    
    public FloatManager() {  
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the view to the bottom-start corner with a 13 px left margin and a 500 px bottom
        // margin; the margins are raw pixels, not dp.
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(13,params.topMargin,params.rightMargin,500);
        layoutParams = params;
        handler = new Handler(Looper.getMainLooper());  
    }  
    
    public static FloatManager getInstance() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    public final FrameLayout getContainer() {  
        return viewRef == null ? null : viewRef.get();  
    }
    
    public FloatManager removeFloatView() {  
        handler.post(new Runnable() {  
            @Override  
            public void run() {  
                if (floatView == null) {  
                    return;  
                }  
                // Detaches only while the view is attached and the weakly held container still
                // exists; floatView is cleared in either case.
                if (ViewCompat.isAttachedToWindow(floatView) && getContainer() != null) {
                    getContainer().removeView(floatView);
                }
                floatView = null;  
            }  
        });  
        return this;  
    }

}
