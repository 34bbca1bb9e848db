package ads;

/**
 * Holds a loaded full-screen ad.
 */
public class AdHolder {
}
