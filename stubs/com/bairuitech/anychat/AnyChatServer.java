// Stand-in for the AnyChat video server (users, areas, queues, agents, rooms), which can't be had. It runs in
// this process at the host:port that AnyChatCoreSDK.Connect looks up; a run plays the agents through Agent.
package com.bairuitech.anychat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AnyChatServer {
    /** Object types, events and controls as the client code uses them. */
    static final int AREA = 4, QUEUE = 5;
    static final int EV_UPDATE = 1, EV_SYNC_DONE = 2, EV_AREA_ENTERED = 402, EV_AREA_LEFT = 405,
            EV_QUEUE_CHANGED = 501, EV_AGENT_READY = 604;
    static final int CTRL_SYNC = 3, CTRL_AREA_ENTER = 401, CTRL_AREA_LEAVE = 402, CTRL_QUEUE_ENTER = 501, CTRL_QUEUE_LEAVE = 502;
    /** Video-call events: request, reply, start, finish; reply code "agent offline". */
    static final int CALL_REQUEST = 1, CALL_REPLY = 2, CALL_START = 3, CALL_FINISH = 4, ERR_OFFLINE = 100102;

    private static final Map<String, AnyChatServer> SERVERS = new HashMap<>();

    final Map<Integer, String> users = new LinkedHashMap<>();
    private final Map<Integer, AnyChatCoreSDK> clients = new HashMap<>();
    private final Map<Integer, List<Integer>> areaQueues = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> queues = new LinkedHashMap<>();
    private final Map<Integer, Integer> userArea = new HashMap<>();
    private final Map<Integer, Set<Integer>> rooms = new HashMap<>();
    private final Map<Integer, Agent> agents = new LinkedHashMap<>();
    private int nextUserId = 1001;
    private int nextRoomId = 100;

    /** Starts an empty server at host:port (a server already there is replaced). */
    public static synchronized AnyChatServer start(String host, int port) {
        AnyChatServer server = new AnyChatServer();
        SERVERS.put(host + ":" + port, server);
        return server;
    }

    static synchronized AnyChatServer at(String host, int port) {
        return SERVERS.get(host + ":" + port);
    }

    public synchronized void addQueue(int areaId, int queueId) {
        areaQueues.computeIfAbsent(areaId, k -> new ArrayList<>()).add(queueId);
        queues.put(queueId, new ArrayList<>());
    }

    /** An agent logs in and enters the area; it serves the area's queues. */
    public synchronized Agent agentOnline(int areaId, String name) {
        Agent agent = new Agent(login(name, null), areaId);
        userArea.put(agent.userId, areaId);
        agents.put(agent.userId, agent);
        return agent;
    }

    /** A user without a client (another customer) joins a queue; returns its user id. */
    public synchronized int guestJoin(int queueId, String name) {
        int id = login(name, null);
        for (Map.Entry<Integer, List<Integer>> e : areaQueues.entrySet()) {
            if (e.getValue().contains(queueId)) {
                userArea.put(id, e.getKey());
            }
        }
        enterQueue(id, queueId);
        return id;
    }

    synchronized int login(String name, AnyChatCoreSDK client) {
        int id = nextUserId++;
        users.put(id, name);
        if (client != null) {
            clients.put(id, client);
        }
        return id;
    }

    synchronized void logout(int userId) {
        for (int q : queues.keySet()) {
            leaveQueue(userId, q);
        }
        leaveRoom(userId);
        userArea.remove(userId);
        clients.remove(userId);
        users.remove(userId);
    }

    synchronized void objectControl(int userId, int type, int id, int ctrl) {
        AnyChatCoreSDK client = clients.get(userId);
        if (type == AREA && ctrl == CTRL_SYNC) {
            for (int area : areaQueues.keySet()) {
                client.postObject(AREA, area, EV_UPDATE, 0, "");
            }
            client.postObject(AREA, -1, EV_SYNC_DONE, 0, "");
        } else if (type == AREA && ctrl == CTRL_AREA_ENTER && areaQueues.containsKey(id)) {
            userArea.put(userId, id);
            for (int q : areaQueues.get(id)) {
                client.postObject(QUEUE, q, EV_UPDATE, 0, "");
            }
            client.postObject(AREA, id, EV_AREA_ENTERED, 0, "");
        } else if (type == AREA && ctrl == CTRL_AREA_LEAVE && userArea.remove(userId) != null) {
            client.postObject(AREA, id, EV_AREA_LEFT, 0, "");
        } else if (type == QUEUE && ctrl == CTRL_QUEUE_ENTER && queues.containsKey(id)) {
            enterQueue(userId, id);
        } else if (type == QUEUE && ctrl == CTRL_QUEUE_LEAVE && queues.containsKey(id)) {
            leaveQueue(userId, id);
        }
    }

    private void enterQueue(int userId, int queueId) {
        if (!queues.get(queueId).contains(userId)) {
            queues.get(queueId).add(userId);
            notifyQueue(queueId);
        }
    }

    private void leaveQueue(int userId, int queueId) {
        if (queues.get(queueId).remove(Integer.valueOf(userId))) {
            notifyQueue(queueId);
        }
    }

    private void notifyQueue(int queueId) {
        for (int member : queues.get(queueId)) {
            if (clients.containsKey(member)) {
                clients.get(member).postObject(QUEUE, queueId, EV_QUEUE_CHANGED, 0, "");
            }
        }
    }

    /** Users ahead of userId in the queue, -1 when it is not queued there. */
    synchronized int usersAhead(int userId, int queueId) {
        return queues.containsKey(queueId) ? queues.get(queueId).indexOf(userId) : -1;
    }

    synchronized int[] queuesOfArea(int userId) {
        List<Integer> ids = areaQueues.get(userArea.get(userId));
        int[] result = new int[ids == null ? 0 : ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    synchronized String areaInfo(int areaId) {
        int count = 0;
        for (Agent agent : agents.values()) {
            count += agent.areaId == areaId ? 1 : 0;
        }
        return areaQueues.containsKey(areaId) ? "{\"areaid\":" + areaId + ",\"totalagentcount\":" + count + "}" : "";
    }

    synchronized int enterRoom(int userId, int roomId) {
        leaveRoom(userId);
        Set<Integer> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
        room.add(userId);
        tellRoom(roomId, userId, true);
        return room.size();
    }

    synchronized void leaveRoom(int userId) {
        for (Map.Entry<Integer, Set<Integer>> e : rooms.entrySet()) {
            if (e.getValue().remove(userId)) {
                tellRoom(e.getKey(), userId, false);
            }
        }
    }

    private void tellRoom(int roomId, int userId, boolean enter) {
        for (int member : rooms.get(roomId)) {
            if (member != userId && clients.containsKey(member)) {
                clients.get(member).postUserAtRoom(userId, enter);
            }
        }
    }

    synchronized boolean sameRoom(int a, int b) {
        for (Set<Integer> room : rooms.values()) {
            if (room.contains(a) && room.contains(b)) {
                return true;
            }
        }
        return false;
    }

    synchronized Agent agent(int userId) {
        return agents.get(userId);
    }

    /** A client's video-call control towards another user (only agents answer). */
    synchronized void callControl(int from, int to, int event, int flags, String userStr) {
        Agent agent = agents.get(to);
        if (event == CALL_REQUEST) {
            if (agent == null || agent.customer != from) {
                clients.get(from).postCall(CALL_REPLY, to, ERR_OFFLINE, flags, 0, "");
            } else {
                agent.request = userStr;
                agent.flags = flags;
            }
        } else if (event == CALL_FINISH && agent != null && agent.customer == from) {
            agent.end();
        }
    }

    /** An agent online in an area; a run calls these to play it. */
    public final class Agent {
        public final int userId;
        final int areaId;
        public final int videoWidth = 640, videoHeight = 480;
        int customer;
        int flags;
        int room;
        /** The customer's call request (its userStr), null until it calls. */
        public String request;

        Agent(int userId, int areaId) {
            this.userId = userId;
            this.areaId = areaId;
        }

        /** Takes the first user waiting in the area's queues; tells it the agent is ready. Returns its id, 0 if none. */
        public int serveNext() {
            synchronized (AnyChatServer.this) {
                if (customer != 0) {
                    throw new IllegalStateException("agent is serving " + customer);
                }
                for (int q : areaQueues.get(areaId)) {
                    if (!queues.get(q).isEmpty()) {
                        customer = queues.get(q).get(0);
                        leaveQueue(customer, q);
                        if (clients.containsKey(customer)) {
                            clients.get(customer).postObject(QUEUE, q, EV_AGENT_READY, userId, "");
                        }
                        return customer;
                    }
                }
                return 0;
            }
        }

        /** Accepts the customer's call: replies 0 and starts the session in a new room. */
        public void accept(String seatUserInfo) {
            synchronized (AnyChatServer.this) {
                if (request == null) {
                    throw new IllegalStateException("no call to accept");
                }
                room = nextRoomId++;
                enterRoom(userId, room);
                AnyChatCoreSDK client = clients.get(customer);
                client.postCall(CALL_REPLY, userId, 0, flags, 0, "");
                client.postCall(CALL_START, userId, 0, flags, room, seatUserInfo);
            }
        }

        /** Refuses the customer's call with a reply code. */
        public void refuse(int errorCode) {
            synchronized (AnyChatServer.this) {
                if (clients.containsKey(customer)) {
                    clients.get(customer).postCall(CALL_REPLY, userId, errorCode, flags, 0, "");
                }
                end();
            }
        }

        /** Ends the session; the customer gets the finish event carrying result. */
        public void hangUp(String result) {
            synchronized (AnyChatServer.this) {
                if (clients.containsKey(customer)) {
                    clients.get(customer).postCall(CALL_FINISH, userId, 0, flags, room, result);
                }
                end();
            }
        }

        void end() {
            leaveRoom(userId);
            customer = 0;
            room = 0;
            request = null;
        }
    }
}
