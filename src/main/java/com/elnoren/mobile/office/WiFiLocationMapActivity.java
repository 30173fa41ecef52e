package com.elnoren.mobile.office;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks the place to punch at on a map; it returns the chosen PoiInfo as the "poiInfo" extra.
 * Only the part that its callers use is in this build.
 */
public class WiFiLocationMapActivity extends AppCompatActivity {
}
