package com.belnonia;

/**
 * One work agenda (server id and text) that a tour-plan day can carry; toString is the text the
 * agenda spinner shows.
 */
public class WorkAgendaPojo {
    private final int work_agenda_id;
    private final String work_agenda;

    public WorkAgendaPojo(int work_agenda_id, String work_agenda) {
        this.work_agenda_id = work_agenda_id;
        this.work_agenda = work_agenda;
    }

    public int getWork_agenda_id() {
        return work_agenda_id;
    }

    public String getWork_agenda() {
        return work_agenda;
    }

    @Override
    public String toString() {
        return work_agenda;
    }
}
