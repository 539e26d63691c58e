package Sight.io.GUI;

public abstract class ThreadIconListener {
    
    public abstract ThreadInfoLabel getThreadLabel(Thread _th);


    public abstract void Net(String _key, int _inc, String _text);
}
