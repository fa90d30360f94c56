// Stand-in for Facebook Audience Network: no ad service is reached. Only what AdHelper uses.
package com.facebook.ads;

public interface Ad {
}
