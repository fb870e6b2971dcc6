package com.belnonia.beats;

/**
 * One beat (a named group of clients in a city) as BeatActivity reads it from the beat table.
 */
public class BeatPojo {
    private final String id, beatId, beatName, clientIds, zoneId, state, city;

    public BeatPojo(String id, String beatId, String beatName, String clientIds, String zoneId, String state, String city) {
        this.id = id;
        this.beatId = beatId;
        this.beatName = beatName;
        this.clientIds = clientIds;
        this.zoneId = zoneId;
        this.state = state;
        this.city = city;
    }

    public String getBeatId() {
        return beatId;
    }

    public String getBeatName() {
        return beatName;
    }

    public String getCity() {
        return city;
    }
}
