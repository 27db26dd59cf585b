/*
 * Holds six integer status readings alongside the inherited Ack.
 */
package com.core.struct;

public class StructCmdDevEnvStatus extends StructCmdRes {
    /**
     * Each int reads 0 when never assigned, so an unset reading cannot be told apart from a real
     * zero.
     */
    private int Status;
    private int BatteryCapacity;
    private int SolarPanel;
    private int Discharge;
    private int BatteryTemperature;
    private int EnvTemperature;

    public StructCmdDevEnvStatus() {
        super();
    }

    public int getStatus() {
        return Status;
    }

    public int getBatteryCapacity() {
        return BatteryCapacity;
    }

    public int getSolarPanel() {
        return SolarPanel;
    }

    public int getDischarge() {
        return Discharge;
    }

    public int getBatteryTemperature() {
        return BatteryTemperature;
    }

    public int getEnvTemperature() {
        return EnvTemperature;
    }
}
