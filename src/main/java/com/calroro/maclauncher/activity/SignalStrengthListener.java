/*
 * Turns each signal-strength callback into one of six signal icons on the ImageView given through
 * setImageView. It converts the GSM reading to dBm, then tries getLevel by reflection, then the
 * public getLevel on API 23 and up. Only if both attempts fail does it pick the icon from dBm
 * bands. Until a view is set, callbacks only log.
 */
package com.calroro.maclauncher.activity;

import com.macos.launcher.launchermac.maclauncher.R;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.Method;

class SignalStrengthListener extends PhoneStateListener {
	
    /**
     * Stays null until setImageView is called, and every icon update checks it first, so updates
     * before then are dropped.
     */
    private ImageView iv_gsmSignalInfo;
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // The reading becomes dBm as 2 * asu - 113, so a reading of 0 gives -113 and 15 gives -83.
        int gsmSignalDbm = signalStrength.getGsmSignalStrength() * 2 - 113;
        Log.i("Signal dBm", String.valueOf(gsmSignalDbm));

        try {

            // getDeclaredMethod with setAccessible reaches getLevel even where it is not public;
            // any exception, including a missing method, moves on to the second attempt.
            Method m = android.telephony.SignalStrength.class.getDeclaredMethod("getLevel");
            m.setAccessible(true);
            int level = (int) m.invoke(signalStrength);
            setGSMSignalLevel(level);
                    
        } catch (Exception e) {
            
            try {
                // SignalStrength.getLevel() is public only from API level 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    setGSMSignalLevel(signalStrength.getLevel());
                else
                    throw new UnsupportedOperationException("getLevel is not public below API 23");
                
            } catch (Exception ee) {
                
                // Reached when neither getLevel attempt gives a level; the dBm bands then pick among
                // the same six icons used for levels 0 to 4 and above.
                if (iv_gsmSignalInfo != null) {
                    // For example, -90 dBm lies in the band from -94 (exclusive) to -86 and shows
                    // signal_3, while exactly -113 is the only value that shows signal_0.
                    if (gsmSignalDbm == -113)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_0);
                    else if (gsmSignalDbm > -113 && gsmSignalDbm <= -103)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_1);
                    else if (gsmSignalDbm > -103 && gsmSignalDbm <= -94)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_2);
                    else if (gsmSignalDbm > -94 && gsmSignalDbm <= -86)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_3);
                    else if (gsmSignalDbm > -86 && gsmSignalDbm <= -78)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_4);
                    else if (gsmSignalDbm > -78)
                        iv_gsmSignalInfo.setImageResource(R.drawable.signal_5);
                }
            }
        }
    }

    /**
     * Levels 0 to 4 pick the matching icon, and any other value, including a negative one, shows
     * signal_5.
     */
    private void setGSMSignalLevel(int gsmSignalLevel) {
        
        if (iv_gsmSignalInfo != null) {
            switch (gsmSignalLevel) {
                case 0:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_0);
                    break;
                case 1:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_1);
                    break;
                case 2:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_2);
                    break;
                case 3:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_3);
                    break;
                case 4:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_4);
                    break;
                default:
                    iv_gsmSignalInfo.setImageResource(R.drawable.signal_5);
                    break;
            }
        }
    }

    public void setImageView(ImageView iv) {
        
        iv_gsmSignalInfo = iv;
        
    }

}
