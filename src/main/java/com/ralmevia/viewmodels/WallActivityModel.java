package com.ralmevia.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralmevia.pojo.FetchGroupsPojo;
import com.ralmevia.pojo.GroupPoJo;
import com.ralmevia.pojo.JoingroupPojo;
import com.ralmevia.servicecalls.Chatrepo;

import java.util.List;

/**
 * The wall screen's data: the group list and the reply to a join request, each from the latest
 * request made through Chatrepo.
 */
public class WallActivityModel extends ViewModel {
    private MutableLiveData<List<GroupPoJo>> groups = new MutableLiveData<>();
    private MutableLiveData<String> joinResponse = new MutableLiveData<>();

    public void fetchGroups(FetchGroupsPojo fetchGroupsPojo) {
        groups = Chatrepo.getChatRepoInstance().getGroups(fetchGroupsPojo);
    }

    public LiveData<List<GroupPoJo>> getgroupArrayisHere() {
        return groups;
    }

    public void joinGroup(JoingroupPojo joingroupPojo) {
        joinResponse = Chatrepo.getChatRepoInstance().joinGroup(joingroupPojo);
    }

    public LiveData<String> getjoinGroupResponse() {
        return joinResponse;
    }
}
