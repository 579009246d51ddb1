/*
 * Plain immutable sender record copied from the protobuf user: numeric id, nickname, and gender
 * and level as raw integers with no mapping to named values. Shared by chat, gift and member
 * messages.
 */
package ai.cyvato.dh_live.autoreply.message;

public class User {
    private long id;
    private String nickname;
    private int gender;
    private int level;

    public User(long id, String nickname, int gender, int level) {
        this.id = id;
        this.nickname = nickname;
        this.gender = gender;
        this.level = level;
    }

    public int getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", gender=" + gender +
                ", level=" + level +
                '}';
    }

}
