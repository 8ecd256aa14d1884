// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: the type every ad object shares.
package com.facebook.ads;

public interface Ad {
}
