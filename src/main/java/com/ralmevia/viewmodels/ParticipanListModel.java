/*
 * Holds which people list ParticipantList shows, and fills it from one of three Chatrepo requests.
 */
package com.ralmevia.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralmevia.pojo.JoingroupPojo;
import com.ralmevia.servicecalls.Chatrepo;
import com.ralmevia.walladapters.ParicipanListPoJo;

import java.util.List;

/**
 * The people list of ParticipantList: a group's members (init), or a post's views or likes.
 */
public class ParticipanListModel extends ViewModel {
    /**
     * Starts as an empty LiveData, so getArrayisHere never returns null even before any init call,
     * though nothing is emitted until an init runs.
     */
    private MutableLiveData<List<ParicipanListPoJo>> people = new MutableLiveData<>();

    /**
     * Each init replaces the held LiveData, so call an init before observing getArrayisHere; an
     * observer of an earlier LiveData never sees a later request's result.
     */
    public void init(JoingroupPojo joingroupPojo) {
        people = Chatrepo.getChatRepoInstance().getGMembersList(joingroupPojo);
    }

    public void initviewed(JoingroupPojo joingroupPojo) {
        people = Chatrepo.getChatRepoInstance().getViewedList(joingroupPojo);
    }

    public void initLikes(JoingroupPojo joingroupPojo) {
        people = Chatrepo.getChatRepoInstance().getLikeList(joingroupPojo);
    }

    public LiveData<List<ParicipanListPoJo>> getArrayisHere() {
        return people;
    }
}
