package tutorial;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ORDERS")
public class Order
{
    @Id
    @GeneratedValue
    private Long id;

    private double total;

    @ManyToOne
    private Customer customer;
}
