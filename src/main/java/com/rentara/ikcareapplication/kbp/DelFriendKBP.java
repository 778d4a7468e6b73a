package com.rentara.ikcareapplication.kbp;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to ClientDelFriend. The app also sends this bean, as Gson JSON, as that call's argument:
 * friends lists the accounts (device ids) to remove.
 */
public class DelFriendKBP extends SuperKBP {

    private List<Users> friends;

    public void setFriends(List<Users> friends) {
        this.friends = friends;
    }

    public static class Users implements Serializable {
        private String friendUserName;

        public void setFriendUserName(String friendUserName) {
            this.friendUserName = friendUserName;
        }
    }
}
