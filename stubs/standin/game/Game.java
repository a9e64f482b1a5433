// Stands in for the room server's game flow: roles, the nights with each role's skill ask, the
// sheriff election, speeches in turn, votes, last words, deaths and the result. Each stage ends
// when its players have acted or its timer runs out; the server's robots act by simple rules.
package standin.game;

import WPacket_CR.WPacketCR.*;
import WSerialization_Data.WSerializationData.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;
import com.google.protobuf.MessageLite;

import standin.game.Room.Player;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.game.GameServer.T;
import static standin.game.GameServer.bs;

final class Game {
    /** A player's speech (werewolf.speakMillis); robots speak for GameServer.ROBOT. */
    static final long SPEAK = Long.getLong("werewolf.speakMillis", 3 * T);
    /** From the game's start to the first night, while the client shows its loading screen. */
    static final long INTRO = Long.getLong("werewolf.introMillis", Math.max(4000, T));
    /** Skill ids: vote, wolf kill, check, antidote, poison, hunter, badge, police vote, order, sign-up. */
    static final String VOTE = "1", KILL = "2", CHECK = "4", SAVE = "5", POISON = "6", SHOOT = "7", WHITE = "9",
            GUARD = "10", BADGE = "20", POLICE_VOTE = "21", ORDER = "22", SIGN_UP = "23";

    final Room r;
    final GameServer s;
    final List<Player> ps;
    private int round;
    private long startMs;
    private Player killed, poisoned, guarded, lastGuarded;
    private boolean saved, antidote = true, poison = true;
    private final List<Player> nightDead = new ArrayList<>();
    private final Map<Player, Long> wolfVotes = new HashMap<>();
    private final Map<Long, Boolean> inspections = new LinkedHashMap<>();
    private final List<WSVoteRecord> records = new ArrayList<>();
    private final List<Player> candidates = new ArrayList<>();
    private final Set<Integer> finished = new HashSet<>();
    private Ask ask;
    private Speech speech;

    /** A skill ask to some players; done runs with their answers (target id, or 1/0 for flags). */
    private final class Ask {
        final String skill, text;
        int end = GameServer.end(T);
        final Map<Player, List<Long>> targets = new LinkedHashMap<>();
        final Map<Player, Long> answers = new LinkedHashMap<>();
        BiConsumer<Player, Long> each;
        Consumer<Map<Player, Long>> done;
        Future<?> timer;

        Ask(String skill, String text) {
            this.skill = skill;
            this.text = text;
        }
    }

    private static final class Speech {
        Player p;
        long next;
        int type, end, black;
        Runnable done;
        Future<?> timer;
    }

    Game(Room r) {
        this.r = r;
        this.s = r.s;
        this.ps = r.players;
    }

    void start() {
        r.stage = 2;
        startMs = System.currentTimeMillis();
        List<Integer> pool = new ArrayList<>();
        for (int role : r.roles()) pool.add(role);
        Collections.shuffle(pool, s.mRandom);
        Integer forced = Integer.getInteger("werewolf.humanRole", 0); // a role for the players, for tests
        for (Player p : ps) {
            p.role = p.dead = p.policeState = 0;
            p.police = p.revealed = false;
            p.state = 4;
        }
        for (Player p : ps) if (p.rob != 0 && pool.remove((Integer) p.rob)) p.role = p.rob;
        for (Player p : ps) if (!p.bot && p.role == 0 && pool.remove(forced)) p.role = forced;
        for (Player p : ps) if (p.role == 0) p.role = pool.remove(0);
        for (Player p : ps) {
            r.push(p, 200, WPacket_CR_GAME_EVENT_ENTER_INTRO_BRD.newBuilder().setStage(2).addAllPlayers(r.players(p)).setRoom(r.roomData(p)).build());
            s.status(p.u);
        }
        r.later(INTRO, this::night);
    }

    // ---- night

    private void night() {
        round++;
        r.stage = 3;
        killed = poisoned = guarded = null;
        saved = false;
        wolfVotes.clear();
        all(201, WPacket_CR_GAME_EVENT_ENTER_NIGHT_BRD.newBuilder().setRounds(round).setText(bs("Night " + round + " falls")).build());
        all(491, null);
        nightList(0);
        ask(GUARD, alive(8), p -> ids(x -> x.dead == 0 && x != lastGuarded), "Guard a player", null, a -> {
            guarded = lastGuarded = target(a);
            nightList(8);
            ask(KILL, alive(2, 7), p -> ids(x -> x.dead == 0), "Choose a player to kill", (p, v) -> {
                wolfVotes.put(p, v);
                for (Player w : ps) if (team(w.role) == 2) r.push(w, 303, WPacket_CR_GAME_EVENT_WOLFMAN_VOTE_NTF.newBuilder().setVoterID(p.u.id).setVoteeID(v).build());
            }, b -> {
                killed = target(b);
                nightList(2);
                witch();
            });
        });
    }

    private void witch() {
        ask(SAVE, antidote && killed != null ? alive(4) : List.of(), p -> List.of(killed.u.id),
                killed == null ? "" : "No. " + chair(killed) + " was attacked tonight", null, a -> {
                    saved = killed != null && target(a) == killed;
                    if (saved) antidote = false;
                    ask(POISON, poison && !saved ? alive(4) : List.of(), p -> ids(x -> x.dead == 0 && x != p), "Poison a player?", null, b -> {
                        poisoned = target(b);
                        if (poisoned != null) poison = false;
                        nightList(4);
                        ask(CHECK, alive(3), p -> ids(x -> x.dead == 0 && x != p), "Check a player", this::inspect, c -> {
                            nightList(3);
                            dawn();
                        });
                    });
                });
    }

    private void inspect(Player prophet, long id) {
        Player t = r.player(id);
        if (t == null) return;
        boolean wolf = team(t.role) == 2;
        inspections.put(id, wolf);
        r.push(prophet, 307, WPacket_CR_GAME_EVENT_PROPHET_INSPECT_NTF.newBuilder().setPlayerID(id).setIsWolfman(wolf).setRounds(round)
                .setText(bs("No. " + chair(t) + (wolf ? " is a werewolf" : " is good"))).build());
    }

    /** The night's role list (801): which roles act tonight and which are done. */
    private void nightList(int done) {
        if (done == 0) finished.clear();
        else finished.add(done);
        WPacket_CR_GAME_NIGHT_ROLE_MOTION_NTF.Builder b = WPacket_CR_GAME_NIGHT_ROLE_MOTION_NTF.newBuilder().setRoomID(r.id)
                .setMotionEndTime(done == 0 ? GameServer.end(4 * T) : 0);
        for (int role : new int[]{8, 2, 4, 3}) {
            if (Arrays.stream(r.roles()).anyMatch(x -> x == role || role == 2 && x == 7)) {
                b.addRoleMotions(WSRoleMotion.newBuilder().setRoleID(role).setIsFinish(finished.contains(role)));
            }
        }
        all(801, b.build());
    }

    // ---- day

    private void dawn() {
        nightDead.clear();
        if (killed != null && saved == (guarded == killed)) nightDead.add(killed); // saved and guarded both: dies
        if (poisoned != null && !nightDead.contains(poisoned)) nightDead.add(poisoned);
        r.stage = 5;
        all(202, WPacket_CR_GAME_EVENT_ENTER_DAY_BRD.newBuilder().setRounds(round).setText(bs("Day " + round + " breaks")).build());
        all(490, null);
        if (round == 1 && r.police()) election(() -> announce(this::speeches));
        else announce(this::speeches);
    }

    private void announce(Runnable then) {
        WPacket_CR_GAME_EVENT_PUBLISH_LAST_NIGHT_RESULT_BRD.Builder b = WPacket_CR_GAME_EVENT_PUBLISH_LAST_NIGHT_RESULT_BRD.newBuilder();
        StringBuilder text = new StringBuilder(nightDead.isEmpty() ? "Last night was peaceful" : "Died last night:");
        for (Player d : nightDead) {
            b.addDeadID(d.u.id).addReasonID(d == poisoned ? 3 : 1);
            text.append(" No. ").append(chair(d));
        }
        all(401, b.setText(bs(text.toString())).build());
        for (Player d : nightDead) die(d, d == poisoned ? 3 : 1, "");
        followUps(new ArrayDeque<>(nightDead), round == 1, () -> over(then));
    }

    private void election(Runnable after) {
        r.stage = 4;
        candidates.clear();
        ask(SIGN_UP, alive(), p -> List.of(), "Run for sheriff?", (p, v) -> {
            if (v != 1) return;
            candidates.add(p);
            p.policeState = 1;
            all(472, WPacket_CR_GAME_EVENT_POLICE_BRD.newBuilder().setPlayerID(p.u.id).build());
            r.push(p, 473, WPacket_CR_GAME_EVENT_POLICE_RESULT_NTF.newBuilder().setText(bs("You run for sheriff")).build());
        }, a -> {
            candidates.sort(Comparator.comparingInt(ps::indexOf));
            if (candidates.isEmpty()) {
                message("Nobody runs for sheriff");
                after.run();
                return;
            }
            speak(new ArrayList<>(candidates), 0, 1, () -> {
                if (candidates.isEmpty()) {
                    after.run();
                    return;
                }
                ask(POLICE_VOTE, alive(x -> x.policeState == 0), p -> ids(candidates::contains), "Vote for the sheriff", null, b -> {
                    Map<Player, List<Long>> fans = fans(b);
                    Player w = top(fans, false);
                    if (w == null) w = candidates.get(s.rnd(candidates.size()));
                    w.police = true;
                    candidates.clear();
                    all(482, WPacket_CR_GAME_EVENT_POLICE_VOTE_RESULT_NTF.newBuilder().addAllVotes(votes(fans)).setTitle(bs("Sheriff vote")).build());
                    all(483, WPacket_CR_GAME_EVENT_CAMPAIGN_POLICE_RESULT_NTF.newBuilder().setPlayerID(w.u.id).setText(bs("No. " + chair(w) + " is the sheriff")).build());
                    after.run();
                });
            });
        });
    }

    void policeQuit(Player p) {
        if (p == null || !candidates.remove(p)) return;
        p.policeState = 2;
        all(477, WPacket_CR_GAME_EVENT_POLICE_RETREAT_NTF.newBuilder().setPlayerID(p.u.id).build());
        if (speech != null && speech.p == p) endSpeech(speech);
    }

    /** The sheriff picks the direction (flag 1 = clockwise); speeches start next to the sheriff or the dead. */
    private void speeches() {
        r.stage = 5;
        Player chief = null;
        for (Player p : ps) if (p.police && p.dead == 0) chief = p;
        if (chief == null) {
            talk(null, nightDead.isEmpty() ? null : nightDead.get(0), true);
        } else {
            Player c = chief;
            ask(ORDER, List.of(c), p -> List.of(), "Choose the speaking order", null, a -> talk(c, c, a.getOrDefault(c, 1L) == 1));
        }
    }

    private void talk(Player chief, Player from, boolean clockwise) {
        int n = ps.size(), base = from == null ? (clockwise ? n - 1 : 0) : ps.indexOf(from);
        List<Player> order = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            Player p = ps.get(Math.floorMod(base + (clockwise ? k : -k), n));
            if (p.dead == 0 && p != chief) order.add(p);
        }
        if (chief != null) order.add(chief);
        speak(order, 0, 3, this::vote);
    }

    private void vote() {
        r.stage = 6;
        all(203, Empty.getDefaultInstance());
        ask(VOTE, alive(x -> x.role != 6 || !x.revealed), p -> ids(x -> x.dead == 0 && x != p), "Vote a player out", null, a -> {
            Map<Player, List<Long>> fans = fans(a);
            Player out = top(fans, true);
            WSVoteRecord record = WSVoteRecord.newBuilder().setText1(bs("Day " + round)).setText2(bs("Vote")).addAllVotes(votes(fans)).build();
            records.add(record);
            all(410, WPacket_CR_GAME_EVENT_ROLE_VOTE_RESULT_BRD.newBuilder().addAllVotes(votes(fans))
                    .setText(bs(out == null ? "Nobody is voted out" : "No. " + chair(out) + " is voted out")).build());
            all(800, WPacket_CR_GAME_EVENT_ROLE_VOTE_RECORD_NTF.newBuilder().setNewRecord(record).build());
            if (out == null) {
                night();
            } else if (out.role == 6 && !out.revealed) {
                out.revealed = true;
                all(420, WPacket_CR_GAME_EVENT_IDIOT_INNOCENT_BRD.newBuilder().setIdiotID(out.u.id).setRoleID(6)
                        .setText(bs("No. " + chair(out) + " is the idiot and lives on")).build());
                night();
            } else {
                die(out, 5, "");
                followUps(new ArrayDeque<>(List.of(out)), true, () -> over(this::night));
            }
        });
    }

    /** A wolf reveals itself by day: the day ends; a white wolf takes a player along. */
    private void expose(Player p, String skill) {
        boolean inElection = r.stage == 4;
        cancel();
        candidates.clear();
        p.revealed = true;
        all(412, WPacket_CR_GAME_EVENT_WOLFMAN_SELF_EXPOSE_BRD.newBuilder().setDeadID(p.u.id).setRoleID(p.role).setSkillID(bs(skill))
                .setText(bs("No. " + chair(p) + " reveals as a werewolf")).build());
        die(p, 2, "");
        Deque<Player> q = new ArrayDeque<>(List.of(p));
        Runnable rest = () -> followUps(q, false, () -> over(inElection ? () -> announce(this::night) : this::night));
        if (!WHITE.equals(skill)) rest.run();
        else ask(WHITE, List.of(p), x -> ids(y -> y.dead == 0), "Take a player with you", null, a -> {
            Player t = target(a);
            if (t != null) {
                die(t, 2, "No. " + chair(t) + " is taken by the white wolf");
                q.add(t);
            }
            rest.run();
        });
    }

    /** After deaths: a hunter's shot, the sheriff's badge, then last words, one dead player at a time. */
    private void followUps(Deque<Player> q, boolean lastWords, Runnable done) {
        Player d = q.poll();
        if (d == null) {
            done.run();
            return;
        }
        Runnable next = () -> followUps(q, lastWords, done);
        Runnable badge = () -> badge(d, lastWords ? () -> speak(List.of(d), 0, 2, next) : next);
        if (d.role != 5 || d.dead == 3) {
            badge.run();
            return;
        }
        ask(SHOOT, List.of(d), p -> ids(x -> x.dead == 0), "Shoot a player?", null, a -> {
            Player t = target(a);
            if (t != null) {
                d.revealed = true;
                all(422, WPacket_CR_GAME_EVENT_HUNTER_SHOOT_KILL_BRD.newBuilder().setHunterID(d.u.id).setDeadID(t.u.id).setReasonID(4)
                        .setSkillID(bs(SHOOT)).setRoleID(5).setText(bs("The hunter shoots No. " + chair(t))).build());
                die(t, 4, "");
                q.add(t);
            }
            badge.run();
        });
    }

    private void badge(Player d, Runnable done) {
        if (!d.police) {
            done.run();
            return;
        }
        d.police = false;
        ask(BADGE, List.of(d), p -> ids(x -> x.dead == 0), "Pass the sheriff's badge", null, a -> {
            Player t = target(a);
            if (t != null) t.police = true;
            all(481, WPacket_CR_GAME_EVENT_TRANSFER_POLICE_BADGE_BRD.newBuilder().setTargetID(t == null ? 0 : t.u.id)
                    .setText(bs(t == null ? "The badge is torn up" : "No. " + chair(t) + " is the sheriff")).build());
            done.run();
        });
    }

    private void die(Player p, int reason, String text) {
        p.dead = reason;
        all(411, WPacket_CR_GAME_EVENT_ROLE_DEATH_BRD.newBuilder().setDeadID(p.u.id).setReasonID(reason).setText(bs(text)).build());
    }

    private void over(Runnable next) {
        int wolves = 0, villagers = 0, gods = 0;
        boolean hasGods = false;
        for (Player p : ps) {
            int t = team(p.role);
            hasGods |= t == 3;
            if (p.dead != 0) continue;
            if (t == 2) wolves++;
            else if (t == 1) villagers++;
            else gods++;
        }
        boolean wolvesWin = r.win() == 2 ? villagers + gods == 0 : villagers == 0 || hasGods && gods == 0;
        if (wolves == 0) gameOver(1);
        else if (wolvesWin) gameOver(2);
        else next.run();
    }

    private void gameOver(int winner) {
        cancel();
        r.stage = 7;
        all(204, Empty.getDefaultInstance());
        all(491, null);
        WPacket_CR_GAME_EVENT_GAME_OVER_RESULT_BRD.Builder b = WPacket_CR_GAME_EVENT_GAME_OVER_RESULT_BRD.newBuilder().setRoomID(r.id)
                .setDuration((int) ((System.currentTimeMillis() - startMs) / 1000)).setIsCustom(r.custom).setWinnerTeam(winner)
                .setTimeout(GameServer.end(60000)).setConfig(WSGameOverConfigData.newBuilder().setWinnerTeam(winner))
                .setText(bs(winner == 2 ? "The werewolves win" : "The good side wins"));
        for (Player p : ps) {
            b.addPlayers(WSGameOverPlayersData.newBuilder().setPlayerID(p.u.id).setUserID(p.u.id).setPlayerImage(GameServer.image(p.u))
                    .setChairID(chair(p)).setRoleID(p.role).setIsWin((team(p.role) == 2) == (winner == 2)).setIsFree(false));
        }
        all(205, b.build());
        if (r.custom) r.reset();
        else for (Player p : ps) s.status(p.u);
    }

    // ---- requests of the players

    void operate(Player p, int op, String args, long target) {
        if (op == 1) {
            String[] a = args.trim().split("\\s+");
            long v = a.length > 1 ? (a[1].equals("1") ? 1 : 0) : target;
            Ask k = ask;
            if (accepts(k, p, a[0], v)) {
                s.answer(p.u, op, 0);
                answer(k, p, a[0], v);
            } else if ((a[0].equals("3") || a[0].equals(WHITE)) && p.dead == 0 && (r.stage == 4 || r.stage == 5)
                    && p.role == (a[0].equals(WHITE) ? 7 : 2)) {
                s.answer(p.u, op, 0);
                expose(p, a[0]);
            } else {
                s.answer(p.u, op, 2006); // a dead or wrong target, or no such ask
                if (k != null && k.skill.equals(a[0]) && k.targets.containsKey(p) && !k.answers.containsKey(p)) {
                    // asked again with its full time, a moment later as over a network: the client
                    // closes its skill panel once its request is sent
                    k.timer.cancel(false);
                    k.end = GameServer.end(T);
                    k.timer = r.later(T, () -> finish(k));
                    r.later(200, () -> {
                        if (ask == k && !k.answers.containsKey(p)) cmd(k, p);
                    });
                }
            }
        } else if (op >= 2 && op <= 4 && speech != null && speech.p == p) {
            s.answer(p.u, op, 0);
            endSpeech(speech);
        } else {
            s.answer(p.u, op, op == 18 && speech != null && speech.p == p ? 0 : 2006);
        }
    }

    // ---- asks and speeches

    private void ask(String skill, List<Player> movers, Function<Player, List<Long>> targets, String text,
                     BiConsumer<Player, Long> each, Consumer<Map<Player, Long>> done) {
        Ask k = ask = new Ask(skill, text);
        k.each = each;
        k.done = done;
        for (Player p : movers) {
            k.targets.put(p, targets.apply(p));
            cmd(k, p);
        }
        for (Player p : movers) {
            if (p.bot) r.later(GameServer.ROBOT, () -> answer(k, p, skill, robot(p, skill, k.targets.get(p))));
        }
        k.timer = r.later(movers.isEmpty() ? 0 : T, () -> finish(k));
    }

    private void cmd(Ask k, Player p) {
        r.push(p, 207, WPacket_CR_GAME_EVENT_MOTION_CMD.newBuilder().setMoverID(p.u.id).setSkillID(bs(k.skill)).setMotionEndTime(k.end)
                .addAllTargets(k.targets.get(p)).setText(bs(k.text)).build());
    }

    private boolean accepts(Ask k, Player p, String skill, long v) {
        if (k == null || k != ask || !k.skill.equals(skill) || !k.targets.containsKey(p) || k.answers.containsKey(p)) return false;
        return v == 0 || ORDER.equals(skill) || SIGN_UP.equals(skill) || k.targets.get(p).contains(v);
    }

    private void answer(Ask k, Player p, String skill, long v) {
        if (!accepts(k, p, skill, v)) return;
        k.answers.put(p, v);
        if (k.each != null) k.each.accept(p, v);
        if (k.answers.size() == k.targets.size()) finish(k);
    }

    private void finish(Ask k) {
        if (ask != k) return;
        ask = null;
        if (k.timer != null) k.timer.cancel(false);
        for (Player p : k.targets.keySet()) {
            if (!k.answers.containsKey(p)) r.push(p, 210, WPacket_CR_GAME_EVENT_MOTION_END_NTF.newBuilder().setMoverID(p.u.id).setSkillID(bs(k.skill)).build());
        }
        k.done.accept(k.answers);
    }

    /**
     * Robots: wolves pick among the others, the others vote out a player the prophet found to be a
     * wolf, the witch saves on the first night only and keeps her poison, flags go at random.
     */
    private long robot(Player p, String skill, List<Long> targets) {
        if (ORDER.equals(skill) || SIGN_UP.equals(skill)) return s.rnd(2);
        if (SAVE.equals(skill)) return round == 1 ? targets.get(0) : 0;
        if (POISON.equals(skill) || targets.isEmpty()) return 0;
        List<Long> pick = new ArrayList<>();
        for (long id : targets) {
            boolean wolf = team(r.player(id).role) == 2;
            if (team(p.role) == 2 ? !wolf : VOTE.equals(skill) && Boolean.TRUE.equals(inspections.get(id))) pick.add(id);
        }
        if (pick.isEmpty()) pick = targets;
        return pick.get(s.rnd(pick.size()));
    }

    /** Speech type 1 sheriff campaign, 2 last words, 3 in turn; the dead speak only last words. */
    private void speak(List<Player> order, int i, int type, Runnable done) {
        if (i >= order.size()) {
            done.run();
            return;
        }
        Player p = order.get(i);
        if (type != 2 && (p.dead != 0 || type == 1 && !candidates.contains(p))) {
            speak(order, i + 1, type, done);
            return;
        }
        long millis = p.bot ? GameServer.ROBOT : SPEAK;
        Speech sp = speech = new Speech();
        sp.p = p;
        sp.type = type;
        sp.next = i + 1 < order.size() ? order.get(i + 1).u.id : 0;
        sp.end = GameServer.end(millis);
        sp.black = p.bot ? 0 : GameServer.end(millis / 2);
        sp.done = () -> speak(order, i + 1, type, done);
        all(430, WPacket_CR_GAME_EVENT_BEG_SPEAK_BRD.newBuilder().setSpeakerID(p.u.id).setNextSpeakerID(sp.next).setType(type)
                .setSpeakEndTime(sp.end).setBlackEndTime(sp.black).setText(bs((type == 2 ? "Last words of No. " : "No. ") + chair(p) + (type == 2 ? "" : " speaks"))).build());
        sp.timer = r.later(millis, () -> endSpeech(sp));
    }

    private void endSpeech(Speech sp) {
        if (speech != sp) return;
        speech = null;
        if (sp.timer != null) sp.timer.cancel(false);
        all(431, WPacket_CR_GAME_EVENT_END_SPEAK_BRD.newBuilder().setSpeakerID(sp.p.u.id).build());
        sp.done.run();
    }

    private void cancel() {
        if (ask != null && ask.timer != null) ask.timer.cancel(false);
        if (speech != null) {
            speech.timer.cancel(false);
            all(431, WPacket_CR_GAME_EVENT_END_SPEAK_BRD.newBuilder().setSpeakerID(speech.p.u.id).build());
        }
        ask = null;
        speech = null;
    }

    // ---- data the client reads

    /** The role's own data, for the player holding it. */
    ByteString roleData(Player p) {
        switch (p.role) {
            case 2:
            case 7: {
                WSGameWolfmanData.Builder b = WSGameWolfmanData.newBuilder();
                for (Player w : ps) {
                    if (team(w.role) == 2) b.addBuddies(WSGameBuddyData.newBuilder().setPlayerID(w.u.id).setRoleID(w.role)
                            .setIsVoted(wolfVotes.containsKey(w)).setVoteeID(wolfVotes.getOrDefault(w, 0L)));
                }
                return b.build().toByteString();
            }
            case 3: {
                WSGameProphetData.Builder b = WSGameProphetData.newBuilder();
                inspections.forEach((id, wolf) -> b.addInspections(WSGameInspectionData.newBuilder().setPlayerID(id).setIsWolfman(wolf)));
                return b.build().toByteString();
            }
            case 4: return WSGameWitchData.newBuilder().setHasAntidote(antidote).build().toByteString();
            case 6: return WSGameIdiotData.newBuilder().setIsInnocent(p.revealed).build().toByteString();
            default: return ByteString.EMPTY;
        }
    }

    /** Round, vote records and what the viewer is in the middle of, for a rejoin or a sync. */
    void fillRoom(WSGameRoomData.Builder b, Player viewer) {
        b.setRounds(round).setJoinToChannel(r.stage >= 4 && r.stage <= 6).addAllVoteRecords(records);
        Ask k = ask;
        Speech sp = speech;
        if (k != null && viewer != null && k.targets.containsKey(viewer) && !k.answers.containsKey(viewer)) {
            b.setMotionState(r.stage == 4 ? 51 : 11).setMoverID(viewer.u.id).setSkillID(bs(k.skill))
                    .addAllTargets(k.targets.get(viewer)).setMotionEndTime(k.end);
        } else if (sp != null) {
            b.setMotionState(39 + sp.type).setMoverID(sp.p.u.id).setNextSpeakerID(sp.next).setMotionEndTime(sp.end).setBlackEndTime(sp.black);
        }
    }

    // ---- helpers

    static int team(int role) {
        return role == 2 || role == 7 ? 2 : role == 1 ? 1 : role == 0 ? 0 : 3;
    }

    private int chair(Player p) {
        return ps.indexOf(p) + 1;
    }

    private List<Player> alive(int... roles) {
        return alive(p -> roles.length == 0 || Arrays.stream(roles).anyMatch(x -> x == p.role));
    }

    private List<Player> alive(Predicate<Player> filter) {
        List<Player> list = new ArrayList<>();
        for (Player p : ps) if (p.dead == 0 && filter.test(p)) list.add(p);
        return list;
    }

    private List<Long> ids(Predicate<Player> filter) {
        List<Long> list = new ArrayList<>();
        for (Player p : ps) if (filter.test(p)) list.add(p.u.id);
        return list;
    }

    /** For each player voted for, who voted for them. */
    private Map<Player, List<Long>> fans(Map<Player, Long> answers) {
        Map<Player, List<Long>> fans = new LinkedHashMap<>();
        answers.forEach((voter, votee) -> {
            Player t = r.player(votee);
            if (t != null) fans.computeIfAbsent(t, k -> new ArrayList<>()).add(voter.u.id);
        });
        return fans;
    }

    private List<WSVoteData> votes(Map<Player, List<Long>> fans) {
        List<WSVoteData> list = new ArrayList<>();
        fans.forEach((t, voters) -> list.add(WSVoteData.newBuilder().setPlayerID(t.u.id).addAllFanPlayerIds(voters).build()));
        return list;
    }

    /** The one player with most votes (the sheriff's counts one and a half), or null on a tie. */
    private Player top(Map<Player, List<Long>> fans, boolean sheriffWeighs) {
        Player best = null;
        int max = 0;
        boolean tie = false;
        for (Map.Entry<Player, List<Long>> e : fans.entrySet()) {
            int score = 0;
            for (long id : e.getValue()) score += sheriffWeighs && r.player(id).police ? 3 : 2;
            if (score > max) {
                best = e.getKey();
                max = score;
                tie = false;
            } else if (score == max) {
                tie = true;
            }
        }
        return tie ? null : best;
    }

    /** The target most chosen (ties broken at random), or null when all skipped. */
    private Player target(Map<Player, Long> answers) {
        Map<Player, List<Long>> fans = fans(answers);
        int max = fans.values().stream().mapToInt(List::size).max().orElse(0);
        List<Player> best = new ArrayList<>();
        fans.forEach((t, v) -> {
            if (v.size() == max) best.add(t);
        });
        return best.isEmpty() ? null : best.get(s.rnd(best.size()));
    }

    private void message(String text) {
        all(206, WPacket_CR_GAME_EVENT_MESSAGE_BRD.newBuilder().setText(bs(text)).build());
    }

    private void all(int code, MessageLite m) {
        r.all(code, m);
    }
}
