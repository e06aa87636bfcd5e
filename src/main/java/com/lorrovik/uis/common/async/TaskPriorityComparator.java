/*
 * Orders Runnables by the priority field of PriorityRunnable; any pair where either side is
 * another kind of Runnable compares as equal.
 */
package com.lorrovik.uis.common.async;

import java.util.Comparator;

/**
 * 按照优先级排序
 */
final class TaskPriorityComparator implements Comparator {

    /** 比较两个任务的优先级 */
    public int compare(Object lhs, Object rhs) {
        return comparePriority((Runnable) lhs, (Runnable) rhs);
    }

    /**
     * 比较结果：
     * 
     * 结果为负数时lhs的优先级值小于rhs；正数时大于rhs；等于零时相等；
     * 
     * 不是PriorityRunnable的任务视为优先级相等
     */
    public int comparePriority(Runnable lhs, Runnable rhs) {
        if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
            // Negative when lhs has the smaller value: priorities 1 and 3 give -2.
            return ((PriorityRunnable) lhs).priority - ((PriorityRunnable) rhs).priority;
        } else {
            return 0;
        }
    }
}
