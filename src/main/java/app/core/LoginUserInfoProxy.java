package app.core;

public interface LoginUserInfoProxy {

    void loadScheduleDotStatus(String userId);

}
