/*
 * Checks that the task-history proxy records chained calls in order and returns itself from each
 * one. It also checks that a User argument is recorded as the String id overload.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.HistoricTaskDataQuery;
import com.telsaria.cuba.security.entity.User;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class DataQueryInvocationHandlerTest {

    @Test
    void recordsCallsInOrderWithUserArgumentsAsIds() {
        HistoricTaskDataQueryInvocationHandler handler = new HistoricTaskDataQueryInvocationHandler();
        HistoricTaskDataQuery query = (HistoricTaskDataQuery) Proxy.newProxyInstance(
                HistoricTaskDataQuery.class.getClassLoader(), new Class[]{HistoricTaskDataQuery.class}, handler);
        User user = new User();

        // Every step must return the same proxy, both for the chain to type-check and for the
        // assertSame below to hold.
        HistoricTaskDataQuery chained = query.processInstanceId("p1").taskAssignee(user).finished()
                .orderByHistoricTaskInstanceStartTime().desc();
        // hashCode and toString are called before the record is read, to show they are answered
        // rather than recorded; the list must still hold exactly the five chain steps.
        query.hashCode();
        query.toString();

        assertSame(query, chained);
        List<DataQueryInvocationHandler.QueryCall> calls = handler.getCalls();
        assertEquals(List.of("processInstanceId", "taskAssignee", "finished",
                "orderByHistoricTaskInstanceStartTime", "desc"),
                calls.stream().map(DataQueryInvocationHandler.QueryCall::getName).toList());
        // The taskAssignee(User) call must appear with a String parameter type and the user's id
        // as a string, matching the String overload.
        assertArrayEquals(new Class<?>[]{String.class}, calls.get(1).getParameterTypes());
        assertArrayEquals(new Object[]{user.getId().toString()}, calls.get(1).getArgs());
        assertArrayEquals(new Object[]{"p1"}, calls.get(0).getArgs());
        // finished() takes no arguments, and the handler stores an empty array for it rather than
        // null.
        assertEquals(0, calls.get(2).getArgs().length);
    }
}
