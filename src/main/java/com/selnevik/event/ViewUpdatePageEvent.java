/*
 * Carries one Account object, stored by reference at construction and returned as is by
 * getAccount.
 */
package com.selnevik.event;

import com.selnevik.database.Account;

public class ViewUpdatePageEvent {

    ////////////////////////////////相关变量声明区域///////////////////////

    private Account account;

    ////////////////////////////////构造方法区/////////////////////////////

    public ViewUpdatePageEvent(Account account) {
        // The same Account instance is kept, not copied, so later changes to it show through
        // getAccount.
        this.account = account;
    }


    ////////////////////////////////get方法区//////////////////////////////

    public Account getAccount() {
        return account;
    }


}
