/*
 * Shadows two Play services entry points for Robolectric runs. The advertising id lookup answers
 * from a system property. The support map fragment shows an empty view and hands the app a map
 * built on dynamic proxies. Every call the app makes on that map, and on the camera and icon
 * factories, goes through one InvocationHandler, which logs markers and camera moves into the
 * shadow's drawn list. maps() later reads those lists back from an activity's fragments for a
 * screen printout.
 */
package air.lovby;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Google Play services, as Robolectric shadows (registered with @Config(shadows=...)):
 * the advertising id given to the run with -Dadvertising.id (without it the phone has none, as
 * without Play services), and a map that records the markers and camera moves the app makes on it
 * and draws nothing.
 */
public class PlayServices {

    @Implements(AdvertisingIdClient.class)
    public static class AdvertisingId {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
            String id = System.getProperty("advertising.id", "");
            // An empty or absent property is reported as the service missing, so the app sees the
            // lookup fail rather than receive a blank id.
            if (id.isEmpty()) throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
            // Returns the id exactly as given, with limited ad tracking off.
            return new AdvertisingIdClient.Info(id, false);
        }
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        /** What the app put on the map, in order. */
        public final List<String> drawn = new ArrayList<>();

        /** The map's view: it draws nothing. */
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        /** Hands the app a map (after the call, on the main thread) whose camera updates and icons carry what they were made of. */
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // One handler answers the map delegate and both factory proxies. It tells calls apart
            // only by method name and return type, and any other call returns null.
            InvocationHandler map = (proxy, method, args) -> {
                if (method.getName().equals("addMarker")) {
                    MarkerOptions marker = (MarkerOptions) args[0];
                    // A marker titled Shop at 45.1, 9.2 is logged as: marker "Shop" at 45.1,9.2.
                    drawn.add("marker \"" + marker.getTitle() + "\" at " + at(marker.getPosition()));
                } else if (method.getName().equals("moveCamera") || method.getName().equals("animateCamera")) {
                    // The camera update holds whatever the factory branch below wrapped, so
                    // unwrapping yields that factory call's argument or method name.
                    Object to = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    // A CameraPosition prints as its target and zoom; any other value prints
                    // through toString, such as a bare method name.
                    drawn.add("camera " + (to instanceof CameraPosition
                            ? "at " + at(((CameraPosition) to).target) + " zoom " + ((CameraPosition) to).zoom : to));
                } else if (method.getReturnType() == IObjectWrapper.class) {
                    // Factory calls return their first argument wrapped, or their method's name
                    // when they take no arguments, so a later moveCamera can show what the update
                    // was made of.
                    return ObjectWrapper.wrap(args == null ? method.getName() : args[0]);
                }
                return null;
            };
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, map));
            BitmapDescriptorFactory.zza(proxy(zze.class, map));
            GoogleMap googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, map));
            // Posted rather than called directly, so onMapReady runs only after getMapAsync has
            // returned, once the main looper works through its queue.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
        }

        private static <T> T proxy(Class<T> type, InvocationHandler handler) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }

        private static String at(LatLng position) {
            return position.latitude + "," + position.longitude;
        }
    }

    /** Appends what the maps on the activity show, one "(map: ...)" line each. */
    static void maps(Activity activity, StringBuilder out) {
        // Only a FragmentActivity has support fragments; any other activity adds nothing.
        if (!(activity instanceof FragmentActivity)) return;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SupportMapFragment)) continue;
            // Shadow.extract gives this fragment's MapFragment shadow, whose drawn list holds what
            // the app did to that map, in order.
            for (String drawn : ((MapFragment) Shadow.extract(f)).drawn) out.append("  (map: ").append(drawn).append(")\n");
        }
    }
}
