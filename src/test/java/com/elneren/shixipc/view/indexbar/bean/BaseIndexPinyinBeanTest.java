/*
 * Checks that BaseIndexPinyinBean tags an item with the upper-case first pinyin letter of its
 * getTarget text, and that a target of # is tagged #.
 */
package com.elneren.shixipc.view.indexbar.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseIndexPinyinBeanTest {
    /**
     * Only getTarget is overridden, so the tag comes entirely from the base class's own code.
     */
    private static BaseIndexPinyinBean named(String target) {
        return new BaseIndexPinyinBean() {
            @Override
            public String getTarget() {
                return target;
            }
        };
    }

    @Test
    public void chineseNamesIndexByThePinyinOfTheirFirstCharacter() {
        assertEquals("Z", named("中国").getBaseIndexTag());
        assertEquals("A", named("阿尔巴尼亚").getBaseIndexTag());
        assertEquals("#", named("#").getBaseIndexTag());
    }
}
