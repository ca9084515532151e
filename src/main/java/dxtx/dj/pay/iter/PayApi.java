package dxtx.dj.pay.iter;

// 标记接口
public interface PayApi {
}
