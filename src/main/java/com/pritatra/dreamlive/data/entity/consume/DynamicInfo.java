/*
 * Groups an int count, a SubjectInfo and a list of SendGiftUserInfo named top3. Nothing here
 * limits the list size or checks that subject is set.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.live.SubjectInfo;

import java.util.List;

public class DynamicInfo {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    public void setSubject(SubjectInfo subject) {
        this.subject = subject;
    }

    /**
     * Declared after its accessors; field order in a Java class does not change how they work.
     */
    private SubjectInfo subject;
    private List<SendGiftUserInfo> top3;

    public List<SendGiftUserInfo> getTop3() {
        return top3;
    }

    public void setTop3(List<SendGiftUserInfo> top3) {
        this.top3 = top3;
    }
}
