// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// track smoothing settings (nothing is smoothed).
package com.baidu.trace.model;

public class ProcessOption {
    public void setTransportMode(TransportMode mode) { }
    public void setRadiusThreshold(int r) { }
    public void setNeedDenoise(boolean b) { }
    public void setNeedVacuate(boolean b) { }
    public void setNeedMapMatch(boolean b) { }
}
