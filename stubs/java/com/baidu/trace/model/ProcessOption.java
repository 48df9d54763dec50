// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// track smoothing settings, kept only.
package com.baidu.trace.model;

public class ProcessOption {
    public TransportMode transportMode = TransportMode.driving;
    public int radiusThreshold;
    public boolean needDenoise, needVacuate, needMapMatch;

    public void setTransportMode(TransportMode mode) { transportMode = mode; }
    public void setRadiusThreshold(int r) { radiusThreshold = r; }
    public void setNeedDenoise(boolean b) { needDenoise = b; }
    public void setNeedVacuate(boolean b) { needVacuate = b; }
    public void setNeedMapMatch(boolean b) { needMapMatch = b; }
}
