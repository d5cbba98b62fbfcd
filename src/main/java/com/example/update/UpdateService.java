package com.example.update;

public class UpdateService extends android.app.Service {
    public android.os.IBinder onBind(android.content.Intent i){return null;}
}
