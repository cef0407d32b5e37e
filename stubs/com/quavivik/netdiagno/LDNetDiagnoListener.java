// Stand-in for the network diagnosis library (not served): hears the diagnosis log as it grows and
// when the run is over.
package com.quavivik.netdiagno;

public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
