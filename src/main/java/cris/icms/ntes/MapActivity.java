package cris.icms.ntes;

/**
 * The route map opened when the map setting says "B" (FullRunningActivity): OnMapsActivity under
 * another name.
 */
public class MapActivity extends OnMapsActivity {
}
