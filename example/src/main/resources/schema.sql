create table if not exists item(id int auto_increment primary key, name varchar(40), price decimal(10, 2));
insert into item(name, price) select * from (values ('apple', 3.5), ('banana', 2.0), ('cherry', 12.0), ('date', 8.5),
	('elderberry', 6.0), ('fig', 4.5), ('grape', 5.0), ('kiwi', 1.5), ('lemon', 1.0), ('mango', 3.0), ('orange', 2.5),
	('pear', 2.8)) fruit(name, price) where not exists (select 1 from item);
