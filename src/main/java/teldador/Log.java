package teldador;

/**
 * Classe Log permettant d'afficher les traces
 * peut etre ameliorer en utilisant une variable static changeant le mode de traces
 */
public class Log{
   public static void print(String msg){
      System.out.println(msg);
   }     
}
